/*
 * Loads one image through ImageLoader on AsyncTask's background thread and shows it in an
 * ImageView on the UI thread. Weak references keep the task from holding the Context or the view
 * alive. Each constructor tags the view with the URL. A result is shown only if the view's tag
 * still equals that URL or is null, so a view that was given a newer URL ignores an older task's
 * result.
 */
package com.telritec.ott.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
	private WeakReference<Context> mContext;
	private WeakReference<ImageView> mView;
	private String mImageUrl = "";
	private boolean isReflect = true;
	private int reqWidth = 0;
	/**
	 * Private and never reassigned, so getImage always receives -1.
	 */
	private float mPoint = -1;
	private String suffixName = "";
	private int defaultDrawableId = 0;

	public ImageAsyncTask(Context context, ImageView view, String url, int reqWidth) {

		mContext = new WeakReference<Context>(context);
		mView = new WeakReference<ImageView>(view);
		if (url != null)
			mImageUrl = url.trim().split(";")[0].trim();
		this.reqWidth = reqWidth;
		this.isReflect = true;
		// This and the boolean-only constructor pass a null suffix. The constructors without
		// isReflect default it to true.
		suffixName = null;
		// The view is dereferenced directly, so it must not be null.
		mView.get().setTag(mImageUrl);
	}

	public ImageAsyncTask(Context context, ImageView view, String url, int reqWidth, String suffixName) {

		mContext = new WeakReference<Context>(context);
		mView = new WeakReference<ImageView>(view);
		if (url != null)
			mImageUrl = url.trim().split(";")[0].trim();
		this.reqWidth = reqWidth;
		this.isReflect = true;
		this.suffixName = suffixName;
		mView.get().setTag(mImageUrl);
	}

	public ImageAsyncTask(Context context, ImageView view, String url, int reqWidth, String suffixName, boolean isReflect) {

		mContext = new WeakReference<Context>(context);
		mView = new WeakReference<ImageView>(view);
		if (url != null)
			mImageUrl = url.trim().split(";")[0].trim();
		this.reqWidth = reqWidth;
		this.isReflect = isReflect;
		this.suffixName = suffixName;
		mView.get().setTag(mImageUrl);
	}

	public ImageAsyncTask(Context context, ImageView view, String url, int reqWidth, boolean isReflect) {

		mContext = new WeakReference<Context>(context);
		mView = new WeakReference<ImageView>(view);
		if (url != null)
			mImageUrl = url.trim().split(";")[0].trim();
		this.reqWidth = reqWidth;
		this.isReflect = isReflect;
		this.suffixName = null;
		mView.get().setTag(mImageUrl);
	}

	/**
	 * 当前Task下载失败时，设置默认图片.
	 * 
	 * @param drawableId
	 *            默认图片的资源ID.
	 */
	public void setDefaultDrawableId(int drawableId) {
		defaultDrawableId = drawableId;
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		Bitmap bitmap = null;
		Context context = mContext.get();
		if (context != null) {
			ImageLoader loader = new ImageLoader(context);
			bitmap = loader.getImage(mImageUrl, mPoint, reqWidth, isReflect, suffixName);
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {

		if (result != null) {
			ImageView view = mView.get();
			if (view != null) {
				// Skips a view whose tag now names a different URL, which happens when it was
				// given a newer URL.
				if (view.getTag() != null && view.getTag().equals(mImageUrl)) {
					view.setImageBitmap(result);
				}
				if (view.getTag() == null) {
					view.setImageBitmap(result);
				}

			}

		} else {
			// The default image needs a non-zero id and is set without comparing the view's tag.
			if (defaultDrawableId != 0) {
				ImageView view = mView.get();
				if (view != null) {
					view.setImageResource(defaultDrawableId);
				}
			}

		}

	}

}
