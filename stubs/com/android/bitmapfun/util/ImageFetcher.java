/*
 * Stand-in for ImageFetcher of the "bitmapfun" image sample library (com.android.bitmapfun.util),
 * which no registry serves. It fetches an http(s) or asset://path image off the UI thread, scales
 * it down to about the fetcher's size (or, with setReflect, draws it over its mirror image through
 * BitmapTools), keeps it in the ImageCache and sets it on the ImageView, fading in if asked.
 */
package com.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import com.telritec.ott.common.utils.BitmapTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageFetcher {
	private static final String LOG_TAG = "ImageFetcher";
	private static final String ASSET_SCHEME = "asset://";
	private static final int FADE_IN_TIME = 200;
	private static final int TIMEOUT = 10 * 1000;
	/** Share of the image height mirrored below it, as ImageLoader draws it. */
	private static final float REFLECT_RATE = 0.2f;

	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, LOG_TAG);
			t.setDaemon(true);
			return t;
		}
	});

	private final Context mContext;
	private final int mImageWidth;
	private final int mImageHeight;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The key each view waits for, so a view rebound to another url ignores the old result. UI thread only. */
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
	private final Object mPauseLock = new Object();
	private ImageCache mImageCache;
	private int mLoadingImage;
	private boolean mFadeInBitmap;
	private boolean mReflect;
	private boolean mPauseWork;
	private volatile boolean mExitTasksEarly;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mContext = context.getApplicationContext();
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.findOrCreateCache(fragmentManager, cacheParams);
	}

	/** Shown while an image loads, and left in place when it cannot be had. */
	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setReflect(boolean reflect) {
		mReflect = reflect;
	}

	/** Holds the loads that have not started yet, e.g. while a list flings. */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				mPauseLock.notifyAll();
			}
		}
	}

	/** Makes pending loads end without fetching or setting anything (the screen is going away). */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	/** The cache is in memory only: nothing waits to be written. */
	public void flushCache() {
	}

	/** This fetcher lets go of the cache; the screen's cache goes with the screen. */
	public void closeCache() {
		mImageCache = null;
	}

	public void loadImage(String url, ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		final String key = url + "@" + mImageWidth + "x" + mImageHeight + (mReflect ? ":reflect" : "");
		mWanted.put(imageView, key);
		final ImageCache cache = mImageCache;
		Bitmap bitmap = cache != null ? cache.get(key) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		final String source = url.trim();
		final boolean reflect = mReflect;
		final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(imageView);
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseLock) {
					while (mPauseWork && !mExitTasksEarly) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				if (mExitTasksEarly || viewRef.get() == null) {
					return;
				}
				final Bitmap fetched = fetch(source, reflect);
				if (fetched == null) {
					return;
				}
				if (cache != null) {
					cache.put(key, fetched);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageView view = viewRef.get();
						if (view != null && !mExitTasksEarly && key.equals(mWanted.get(view))) {
							setImageBitmap(view, fetched);
						}
					}
				});
			}
		});
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (!mFadeInBitmap) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		Drawable from = mLoadingImage != 0 ? mContext.getResources().getDrawable(mLoadingImage)
				: new ColorDrawable(Color.TRANSPARENT);
		TransitionDrawable fade = new TransitionDrawable(new Drawable[] { from,
				new BitmapDrawable(mContext.getResources(), bitmap) });
		imageView.setImageDrawable(fade);
		fade.startTransition(FADE_IN_TIME);
	}

	/** Runs on a worker thread. Null when the image cannot be read or decoded. */
	private Bitmap fetch(String url, boolean reflect) {
		InputStream in = null;
		try {
			if (url.startsWith(ASSET_SCHEME)) {
				in = mContext.getAssets().open(url.substring(ASSET_SCHEME.length()));
			} else {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				in = connection.getInputStream();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			byte[] data = out.toByteArray();
			return reflect ? BitmapTools.createReflectedBitmap(new ByteArrayInputStream(data), mImageWidth, mImageHeight, REFLECT_RATE)
					: decodeScaled(data);
		} catch (IOException | RuntimeException e) {
			Log.w(LOG_TAG, "cannot load " + url + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to read
				}
			}
		}
	}

	/** Decodes at the largest power-of-two reduction that still covers the fetcher's size. */
	private Bitmap decodeScaled(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		if (mImageWidth > 0 && mImageHeight > 0) {
			while (options.outWidth / (options.inSampleSize * 2) >= mImageWidth
					&& options.outHeight / (options.inSampleSize * 2) >= mImageHeight) {
				options.inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
