/*
 * Feeds the home screen's header Gallery an endless loop of full-width images. A non-empty list
 * reports Integer.MAX_VALUE items, and every position is reduced modulo the list size, so
 * scrolling past the last image wraps back to the first.
 */
package com.telritec.ott.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telritec.ott.app.HomeAppActivity.HeadData;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;

/**
 * 首页顶部的循环画廊：列表首尾相接，位置按列表长度取余，每项一张整屏宽的图片。
 */
public class AppHeadAdapter extends AbsBaseAdapter<HeadData> {

	@Override
	public int getCount() {
		// An empty list reports zero items, so getView never divides by a zero size.
		return mList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 images, position 7 maps to index 7 % 3 = 1.
		return mList.get(position % mList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		// Params are set on reused views too. The width is the shorter screen side and the height
		// is that divided by 1.35, so 1080 gives 800.
		imageView.setLayoutParams(new Gallery.LayoutParams(AvitApplication.getHeadImageWidth(),
				AvitApplication.getHeadImageHeight()));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(mList.get(position % mList.size()).imageId);
		return imageView;
	}
}
