/*
 * Stand-in for ImageCache of the "bitmapfun" image sample library (com.android.bitmapfun.util), which
 * no registry serves: a memory cache of decoded images, sized as a share of the heap. It is kept in
 * a retained fragment of the screen's fragment manager, so it lives as long as the screen, across
 * a rotation, and the fetchers of one screen share it.
 */
package com.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

public class ImageCache {
	private static final String TAG_PREFIX = "ImageCache:";

	private final LruCache<String, Bitmap> mMemoryCache;

	private ImageCache(ImageCacheParams params) {
		int kilobytes = (int) (params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, kilobytes)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	/** The cache named by params in fm, made and kept there the first time. */
	static ImageCache findOrCreateCache(FragmentManager fm, ImageCacheParams params) {
		String tag = TAG_PREFIX + params.name;
		RetainFragment holder = (RetainFragment) fm.findFragmentByTag(tag);
		if (holder == null) {
			holder = new RetainFragment();
			fm.beginTransaction().add(holder, tag).commitAllowingStateLoss();
		}
		if (holder.cache == null) {
			holder.cache = new ImageCache(params);
		}
		return holder.cache;
	}

	Bitmap get(String key) {
		return mMemoryCache.get(key);
	}

	void put(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public static class ImageCacheParams {
		final String name;
		float memCacheSizePercent = 0.1f;

		/**
		 * cacheName names the cache; the stand-in keeps images in memory only, so the context
		 * (which would place a cache on disk) is not kept.
		 */
		public ImageCacheParams(Context context, String cacheName) {
			name = cacheName;
		}

		/** The share of the heap the memory cache may fill, e.g. 0.3f for 30%. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSizePercent = percent;
		}
	}

	/** Holds a cache while its screen lives; dropped with the screen. */
	public static class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
