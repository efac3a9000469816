/*
 * Binds ItemData fields of three kinds: Title and Desc views get text through a reflective
 * setText(CharSequence) call, and Poster ImageViews get an image loaded by Glide from the item's
 * poster map under the annotation's key. Annotations are tested in that order, so a field carrying
 * both Title and Desc is bound as Title only. Replay from the cached field map repeats these
 * steps, and any exception it throws sends the base class back to the reflective path.
 */
package com.telritec.ui.core.holder;

import android.widget.ImageView;

import com.telritec.data.annotation.Desc;
import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.Title;
import com.telritec.data.core.ItemData;
import com.bumptech.glide.RequestManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 内置支持简单类型的数据解析 标题 描述 海报
 * 
 * 
 */
public class CoreViewHolder extends AbsViewHolder<ItemData> {

	public CoreViewHolder(RequestManager manager) {
		super(manager);
	}

	/**
	 * get the value for each field of item(@see Invoke getTitle/getDesc/getPoster)
	 * invoke the setText/manager.load or other action
	 * 
	 * @param f
	 */
	@Override
	public Class<?> onBindData(Field f, ItemData item) {
		if (f.isAnnotationPresent(Title.class)) {
			try {
				Method m = f.getType().getMethod("setText",
						CharSequence.class);
				// The method is found or getMethod throws, so a view without setText reaches the
				// catch and is not cached.
				if (m != null) {
					m.invoke(f.get(this), item.getTitle());
					return Title.class;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (f.isAnnotationPresent(Desc.class)) {
			try {
				Method m = f.getType().getMethod("setText",
						CharSequence.class);
				if (m != null) {
					m.invoke(f.get(this), item.getDesc());
					return Desc.class;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (f.isAnnotationPresent(Poster.class)) {
			// Holds for ImageView, a supertype or an ImageView subclass.
			if (f.getType().isAssignableFrom(ImageView.class)
					|| ImageView.class.isAssignableFrom(f.getType())) {
				try {
					Poster po = f.getAnnotation(Poster.class);
					// The annotation's key picks the poster URL from the item's map, and the
					// field's current view is the Glide target.
					manager.load(item.getPoster().get(po.key())).into((ImageView) f.get(this));
					return Poster.class;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Null tells the base class that this field was not bound, so it stays out of the cache
		// map.
		return null;
	}

	@Override
	public void onBindDataCache(Map<Class<?>, Field> map, ItemData item)
			throws NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		Field f;
		f = map.get(Title.class);
		if (f != null) {
			Method m = f.getType().getMethod("setText",
					CharSequence.class);
			// Replay looks setText up again on each bind, keeping only the field in the cache, and
			// invokes it on the field's current view.
			m.invoke(f.get(this), item.getTitle());
		}
		f = map.get(Desc.class);
		if (f != null) {
			Method m = f.getType().getMethod("setText",
					CharSequence.class);
			// Only the Desc-recorded field gets the description, so a holder lacking such a field
			// skips this step.
			m.invoke(f.get(this), item.getDesc());
		}
		f = map.get(Poster.class);
		if (f != null) {
			Poster po = f.getAnnotation(Poster.class);
			// The key is read again from the field's annotation, so replay loads the same poster
			// entry as the first bind.
			manager.load(item.getPoster().get(po.key())).into((ImageView) f.get(this));
		}
	}
}
