/*
 * Shows each entry of the base adapter's list as one stretched image in an actor item layout. Each
 * raw entry is converted to ItemData the first time its position is displayed, and the result is
 * cached by position so later calls for that position skip the conversion. Binding goes through
 * the holder's bindData, and each holder is built with the request manager held by
 * ImageBaseAdapter.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.ServerData;
import com.telritec.data.core.ItemData;
import com.telritec.ott.phone.R;
import com.telritec.ui.core.adapter.ImageBaseAdapter;
import com.telritec.ui.core.holder.CoreViewHolder;
import com.bumptech.glide.RequestManager;

public class ScreenListAdapter extends ImageBaseAdapter {
	
	/**
	 * Position-keyed cache of converted items; an entry is stored only when translate returns
	 * non-null, so a failed conversion is tried again on the next call for that position.
	 */
	private SparseArray<ItemData> sparseArray = new SparseArray<ItemData>();
	/**
	 * Field initializers run after super(...) returns in each constructor, so this reads the
	 * context the superclass holds by then.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(mContext.get());
	public ScreenListAdapter(Activity activity) {
        super(activity);
    }

    public ScreenListAdapter(Fragment fragment) {
        super(fragment);
    }

    public ScreenListAdapter(android.support.v4.app.Fragment fragment) {
        super(fragment);
    }

    public ScreenListAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.epg_actor_item, null);
            holder = new ViewHolder(requestManager);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            // FIT_XY stretches the image to fill the view regardless of its aspect ratio.
            holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemData info = sparseArray.get(position);
        if (info == null) {
        	info = mList.get(position).translate(ItemData.class);
		}
        // When conversion yields null nothing is bound, and a recycled view keeps whatever it
        // showed before.
        if (info != null) {
        	sparseArray.put(position, info);
        	holder.bindData(info);
		}
        return convertView;
    }

    @ServerData
    static class ViewHolder extends CoreViewHolder {

        @Poster(key = Poster.KEY.NORMAL)
        public ImageView img;

        public ViewHolder(RequestManager requestManager) {
            super(requestManager);
        }

    };
}
