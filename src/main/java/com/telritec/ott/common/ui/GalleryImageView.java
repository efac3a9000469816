/*
 * ImageView subclass whose two constructors only forward to ImageView, adding no behaviour.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页头部画廊的图片控件。
 */
public class GalleryImageView extends ImageView {

	public GalleryImageView(Context context) {
		super(context);
	}

	public GalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
