/*
 * Adds no behaviour of its own: each constructor hands its arguments straight to ImageView, so it
 * draws like a plain ImageView.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 详情页海报的图片控件。
 */
public class RotateImageView extends ImageView {

	public RotateImageView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument form, so the view can be declared in XML.
	 */
	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
