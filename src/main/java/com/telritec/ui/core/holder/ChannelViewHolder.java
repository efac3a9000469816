/*
 * Binds ChannelData by reflection. A Title-annotated view gets the item's title through its
 * setText(CharSequence) method, and a Poster-annotated ImageView gets an image loaded from the
 * item's poster map under the annotation's key. onBindData returns the annotation it handled so
 * the base class can record the field, and onBindDataCache replays the same two steps from that
 * record.
 */
package com.telritec.ui.core.holder;

import android.widget.ImageView;

import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.Title;
import com.telritec.data.core.ChannelData;
import com.bumptech.glide.RequestManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class ChannelViewHolder extends AbsViewHolder<ChannelData> {

	public ChannelViewHolder(RequestManager manager) {
		super(manager);
	}

	@Override
	public boolean isCacheEnable() {
		return super.isCacheEnable();
	}

	@Override
	protected Class<?> onBindData(Field f, ChannelData item) {
		if (f.isAnnotationPresent(Title.class)) {
			try {
				// getMethod throws NoSuchMethodException instead of returning null, so a view
				// without setText ends in the catch and returns null.
				Method m = f.getType().getMethod("setText",
						CharSequence.class);
				if (m != null) {
					m.invoke(f.get(this), item.getTitle());
					return Title.class;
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
					// The annotation's key selects which poster URL in the item's map is loaded
					// into the view.
					manager.load(item.getPoster().get(po.key())).into(
							(ImageView) f.get(this));
					return Poster.class;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Fields with other annotations, or whose binding threw, return null and are not cached.
		return null;
	}

	@Override
	protected void onBindDataCache(Map<Class<?>, Field> map, ChannelData item)
			throws Exception {
		Field f;
		f = map.get(Title.class);
		if (f != null) {
			Method m = f.getType().getMethod("setText",
					CharSequence.class);
			m.invoke(f.get(this), item.getTitle());
		}
		f = map.get(Poster.class);
		if (f != null) {
			Poster po = f.getAnnotation(Poster.class);
			// If the cached field holds a wider type, the cast can throw, and the base class then
			// falls back to the reflective bind.
			manager.load(item.getPoster().get(po.key())).into(
					(ImageView) f.get(this));
		}

	}

}
