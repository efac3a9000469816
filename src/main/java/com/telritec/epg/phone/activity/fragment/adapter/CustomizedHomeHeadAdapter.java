/*
 * Feeds a Gallery with home poster images and makes it appear endless. It reports 200 items
 * whenever data exists, and getView wraps positions back onto the list with a modulo. Each cell is
 * a full-width GalleryImageView whose poster Glide loads, with a placeholder shown until it
 * arrives.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telritec.epg.provider.HomeProvider;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.ui.GalleryImageView;
import com.telritec.ott.phone.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class CustomizedHomeHeadAdapter extends BaseAdapter {
    private List<HomeProvider.DataItem> mDataSource;
    private int screenWidth = AvitApplication.getWidth();
    private Context mContext;
    protected RequestManager requestManager;

    /**
     * Replacing the list redraws the gallery at once; null or empty collapses it to zero items.
     */
    public void setDataSource(List<HomeProvider.DataItem> dataSource) {
        this.mDataSource = dataSource;
        notifyDataSetChanged();
    }

    public CustomizedHomeHeadAdapter(Context context) {
        mContext = context;
        requestManager = Glide.with(context);
    }

    @Override
    public int getCount() {
        if (mDataSource == null || mDataSource.isEmpty()) {
            return 0;
        }
        // The count is fixed at 200 whatever the list size. For example, with 3 items, positions 0
        // to 199 cycle through them, and position 5 shows item 2.
        return 200;
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryImageView imageView;
        if (convertView == null) {
            imageView = new GalleryImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Height keeps a 1.48 aspect ratio: a width of 1080 gives 1080 / 1.48 = 729.7,
            // truncated to 729.
            Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(screenWidth, ( int ) (screenWidth / 1.48f));
            imageView.setLayoutParams(layoutParams);
            convertView = imageView;
        } else {
            imageView = ( GalleryImageView ) convertView;
        }
        // Wraps the gallery position onto the real list, matching the inflated count.
        HomeProvider.DataItem info = mDataSource.get(position % mDataSource.size());
        String imgUrl = info.poster;
        requestManager.load(imgUrl).placeholder(R.drawable.na_big).into(imageView);
        imageView.setVisibility(View.VISIBLE);
        return convertView;
    }
}
