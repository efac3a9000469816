/*
 * Builds poster tiles for a TwoWayAbsListView from the base adapter's mList. Each tile shows a
 * MIN-size poster, a title and a hot badge on leading positions. Each entry is translated to
 * ItemData on first display and cached in a SparseArray under its position. The holder's annotated
 * image and title views are then filled by bindData. The cache does not notice list changes, so
 * callers must call release or clearSparseArray after replacing the list.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.ServerData;
import com.telritec.data.annotation.Title;
import com.telritec.data.core.ItemData;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.telritec.ui.core.adapter.ImageBaseAdapter;
import com.telritec.ui.core.holder.CoreViewHolder;
import com.bumptech.glide.RequestManager;
import com.jess.ui.TwoWayAbsListView;

public class HomeSubListAdapter extends ImageBaseAdapter {
    /**
     * Positions below this value show the hot badge; the default 0 shows none.
     */
    private int hotLimit = 0;
    private SparseArray<ItemData> sparseArray = new SparseArray<ItemData>();
    /**
     * Built in every constructor from the base adapter's context.
     */
    private LayoutInflater mInflater;

    public HomeSubListAdapter(Activity ctx) {
        super(ctx);
        mInflater =LayoutInflater.from(mContext.get());
    }

    public HomeSubListAdapter(Fragment ctx) {
        super(ctx);
        mInflater =LayoutInflater.from(mContext.get());
    }

    public HomeSubListAdapter(android.support.v4.app.Fragment ctx) {
        super(ctx);
        mInflater =LayoutInflater.from(mContext.get());
    }

    public HomeSubListAdapter(FragmentActivity ctx) {
        super(ctx);
        mInflater =LayoutInflater.from(mContext.get());
    }
    public HomeSubListAdapter(FragmentActivity activity,boolean isHotFlgShow) {
        super(activity);
        mInflater =LayoutInflater.from(mContext.get());
    }

    public void setHotLimit(int hotLimit) {
        this.hotLimit = hotLimit;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        // The count matches the list exactly, so every position indexes mList directly.
        return mList.size();
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hld;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.epg_sub_item, null);
            // The layout params are the TwoWayAbsListView kind, so this adapter must feed a view
            // of that family. The tile is the phone image width by 1.15 times its height, for
            // example 240 × 360 becomes 240 × 414.
            TwoWayAbsListView.LayoutParams params = new TwoWayAbsListView.LayoutParams(AvitApplication.getPhoneImageWidth(), ( int ) (AvitApplication.getPhoneImageHeight() * 1.15f));
            convertView.setLayoutParams(params);
            hld = new ViewHolder(requestManager);
            hld.imageView = (ImageView) convertView.findViewById(com.telritec.epg.data.R.id.imageView);
            // Placeholder poster shown until bindData loads the item's image.
            hld.imageView.setImageResource(com.telritec.ott.live.R.drawable.haibao_na);
            hld.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AvitApplication.getPhoneImageWidth(), ( int ) (AvitApplication.getPhoneImageHeight() * 1.15f));
            hld.imageView.setLayoutParams(layoutParams);
            hld.textView = (TextView) convertView.findViewById(com.telritec.epg.data.R.id.textView);
            hld.hotImg = (ImageView) convertView.findViewById(R.id.hotImg);
            // The holder rides on the view's tag so recycled views skip the lookups above.
            convertView.setTag(hld);

        } else {

            hld = (ViewHolder) convertView.getTag();
        }
        // Reuses a translation already made for this position.
        ItemData info = sparseArray.get(position);
        if (info == null) {
            // A null translation is stored, but get returns null again, so that position retries
            // on every call.
            info = mList.get(position).translate(ItemData.class);
            sparseArray.put(position, info);

        }
        if (info != null) {
            hld.bindData(info);
        }
        // With hotLimit 2, only positions 0 and 1 show the badge. Hiding it otherwise clears
        // badges left on recycled views.
        if (position < hotLimit) {
            hld.hotImg.setVisibility(View.VISIBLE);
        } else {
            hld.hotImg.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * Releases base resources and empties the translation cache.
     */
    public void release(){
        super.release();
        sparseArray.clear();
    }

    /**
     * The two annotated fields are the poster (MIN key) and title targets; hotImg is handled in
     * getView alone.
     */
    @ServerData
    static class ViewHolder extends CoreViewHolder {

        @Poster(key = Poster.KEY.MIN)
        ImageView imageView;

        @Title
        TextView textView;
        ImageView hotImg;

        public ViewHolder(RequestManager requestManager) {
            super(requestManager);
        }
    }

    /**
     * Empties the position cache only, so items are translated again against the current list.
     */
    public void clearSparseArray(){
        sparseArray.clear();
    }
}
