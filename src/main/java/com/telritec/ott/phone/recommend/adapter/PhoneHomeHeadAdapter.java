/*
 * Supplies the image views for a Gallery header strip of NodeInfo posters. For each item, getView
 * builds or reuses an ImageView, sizes it from the application's head image dimensions and shows a
 * placeholder. It then picks one URL from the item's semicolon-separated poster URLs and specs,
 * and hands it to the ImageFetcher. release also clears HeadImageCache.
 */
package com.telritec.ott.phone.recommend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.phone.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneHomeHeadAdapter extends AbsBaseAdapter<NodeInfo> {

    private int imageVPadding;
    private int screenWidth = AvitApplication.getWidth();

    public PhoneHomeHeadAdapter() {
        super();
        // Rounds a quarter of the screen width to the nearest int, e.g. 1082 / 4.0 = 270.5, plus
        // 0.5 gives 271.
        screenWidth = (int) (screenWidth / 4.0 + 0.5);
        mList = new ArrayList<>(0);
        imageVPadding = (int) mContext.getResources().getDimension(R.dimen.head_image_vertical_padding);
    }

    public PhoneHomeHeadAdapter(List<NodeInfo> nodeInfoList) {
        super();
        screenWidth = (int) (screenWidth / 4.0 + 0.5);
        mList = nodeInfoList;
        imageVPadding = (int) mContext.getResources().getDimension(R.dimen.head_image_vertical_padding);

    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // The modulo keeps the index inside the list even if a caller passes a position past
        // getCount.
        return mList.get(position % mList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // With no data, a bare ImageView is returned without being set up as the reusable
            // convertView.
            if (mList == null || mList.isEmpty()) {
                return imageView;
            }
            imageView.setPadding(0, 0, 0, 0);
            convertView = imageView;
        } else {
            imageView = (ImageView) convertView;
        }

        try {
            Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(AvitApplication.getHeadImageWidth(), AvitApplication.getHeadImageHeight());
            imageView.setLayoutParams(layoutParams);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder stays visible until the fetcher replaces it, or for good if
            // selection or loading fails.
            imageView.setImageResource(R.drawable.na_big);
            //获取图片及截图地址
            NodeInfo info = mList.get(position % mList.size());
            // Falls back to the whole poster string when no rule below matches, which fits an item
            // holding a single URL.
            String url = info.getPosterUrl().trim();
            //如果不符合下面的比例,优先考虑本身是一张图，或者需要更新图片的比例
            String[] temps = info.getPosterUrl().trim().split(";");
            String[] sizes = info.getPosterSpec().trim().split(";");
            //标准海报优先
            int index = 0;
            // First rule: take the URL whose spec is exactly 369*270, ignoring case.
            for (; index < sizes.length; index++) {
                if (sizes[index].equalsIgnoreCase("369*270")) {
                    url = temps[index];
                    break;
                }
            }
            //显示图使用
            if (index >= sizes.length) {
                for (int i = 0; i < sizes.length; i++) {
                    String key = temps[i].substring(0, temps[i].lastIndexOf("."));
                    if (key.endsWith("-200")) {
                        url = temps[i];
                        index = i;
                        break;
                    }
                }
            }

            //其次是显示比例优先
            if (index >= sizes.length) {
                for (int i = 0; i < sizes.length; i++) {
                    String tem[] = sizes[i].split("x|\\*|X");
                    boolean landscape;
                    try {
                        // Splits on x, * or X; a spec with one part or a non-number counts as not
                        // landscape.
                        landscape = tem.length > 1 && Float.parseFloat(tem[0]) / Float.parseFloat(tem[1]) > 1.35f;
                    } catch (NumberFormatException e) {
                        landscape = false;
                    }
                    if (landscape) {
                        url = temps[i];
                        break;
                    }
                }
            }

            ImageFetcher imageFetcher = getImageFetcher();
            if (imageFetcher != null) {
                // Without a fetcher the placeholder is all that shows.
                imageFetcher.loadImage(url.trim(), imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void release() {
        super.release();
        HeadImageCache.clearHeadImages();
    }
}
