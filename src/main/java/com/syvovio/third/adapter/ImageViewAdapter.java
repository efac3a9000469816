/*
 * Pages a list of images in a pager. instantiateItem builds one ImageView per page from loadImage
 * and adds it to the container. destroyItem removes that same view, which isViewFromObject matches
 * by identity. loadImage reads each file twice: first for its size only, then downsampled.
 */
package com.syvovio.third.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvovio.third.domain.Image;

import java.util.ArrayList;

/**
 * 大图浏览：每页一张图片，按屏幕大小缩小读入，并按图片的 EXIF 方向旋转。
 */
public class ImageViewAdapter extends PagerAdapter {

	private Activity mContext;
	private ArrayList<Image> mList;

	public ImageViewAdapter(Activity context, ArrayList<Image> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(mContext);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setImageBitmap(loadImage(mList.get(position)));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private Bitmap loadImage(Image image) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getUrl(), options);
		options.inSampleSize = 1;
		// Doubles the sample size while halving again would still leave the width or height at or
		// above the screen's. For example, 4000x3000 on a 1080x1920 screen: 2000 ≥ 1080 gives 2,
		// then 1000 and 750 are both below the screen, so the bitmap decodes at 2000x1500.
		while (options.outWidth / (options.inSampleSize * 2) >= dm.widthPixels
				|| options.outHeight / (options.inSampleSize * 2) >= dm.heightPixels) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(image.getUrl(), options);
		int degree = 0;
		try {
			// A null or non-numeric orientation throws here and leaves degree at 0, so the image
			// is shown unrotated.
			degree = Integer.parseInt(image.getOrient());
		} catch (Exception e) {
		}
		// A failed decode returns null, which skips rotation and leaves the page's ImageView
		// without an image.
		if (bitmap != null && degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}
}
