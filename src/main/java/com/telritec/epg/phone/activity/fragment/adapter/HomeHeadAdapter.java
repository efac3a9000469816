/*
 * Drives a looping Gallery of large posters from the base adapter's mList. It reports 200 items
 * whenever the list has data, and maps each position back onto the list with a modulo.
 * Translations to ItemData are cached per wrapped index, so the cache holds at most one entry per
 * list item. The first list slot always shows a bundled asset image in place of its poster.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telritec.data.annotation.Poster;
import com.telritec.data.core.ItemData;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.ui.GalleryImageView;
import com.telritec.ui.core.adapter.ImageBaseAdapter;

public class HomeHeadAdapter extends ImageBaseAdapter {
    private int screenWidth;
    private SparseArray<ItemData> sparseArray = new SparseArray<ItemData>();

    public HomeHeadAdapter(Activity ctx) {
        super(ctx);
        init(ctx);
    }

    public HomeHeadAdapter(Fragment ctx) {
        super(ctx);
        init(ctx.getActivity());
    }

    public HomeHeadAdapter(android.support.v4.app.Fragment ctx) {
        super(ctx);
        init(ctx.getActivity());
    }

    public HomeHeadAdapter(FragmentActivity ctx) {
        super(ctx);
        init(ctx);
    }

    /**
     * Cells span the full screen width reported by AvitApplication.
     */
    private void init(Activity activity) {
        screenWidth = AvitApplication.getWidth();
    }

    @Override
    public int getCount() {
        if (mList == null || mList.isEmpty()) {
            return 0;
        }
        // A fixed 200 keeps the gallery scrolling long past the list's end, whatever the list
        // size.
        return 200;
    }

    @Override
    public Object getItem(int position) {
        // Wrapped like getView, so any position below 200 maps to a real entry.
        return mList.get(position % mList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryImageView imageView;
        if (convertView == null) {
            imageView = new GalleryImageView(mContext.get());
            // With no data, the fresh view is returned bare, with no size or image.
            if (mList == null || mList.isEmpty()) {
                return imageView;
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Height is width / 1.48, truncated; for example, 720 gives 486.
            Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(screenWidth, ( int ) (screenWidth / 1.48f));
            imageView.setLayoutParams(layoutParams);
            convertView = imageView;
        } else {
            imageView = ( GalleryImageView ) convertView;
        }
        // The cache key is the wrapped index. For example, with 4 items, position 9 reads slot 1.
        ItemData info = sparseArray.get(position % mList.size());
        if (info == null) {
            info = mList.get(position % mList.size()).translate(ItemData.class);
            sparseArray.put(position % mList.size(), info);

        }
        // Wrapped index 0 always loads the bundled asset image, whatever that item's poster is.
        if (position % mList.size() == 0) {
            requestManager.load("file:///android_asset/guangchangwu.jpg").into(imageView);
        } else {
            String imgUrl = info.getPoster().get(Poster.KEY.LARGE);
            requestManager.load(imgUrl).into(imageView);
        }
        imageView.setVisibility(View.VISIBLE);
        return convertView;
    }
    /**
     * Clears the per-index cache after the base adapter's own release.
     */
    public void release(){
        super.release();
        sparseArray.clear();
    }

}
