/*
 * Loads micro image thumbnails for a run of Image items held by an ImageAdapter, rotated to match
 * each file's EXIF orientation. doInBackground passes one task per adapter position to a
 * LoadThreadPool built with THREAD_NUM. Each task first reads the orientation from the file at the
 * item's URL and stores it on the item as a string. It then gets the thumbnail through a
 * soft-reference cache keyed by file id, rotating it only when the cache misses. Every finished
 * task publishes progress, and onProgressUpdate refreshes the adapter on the UI thread unless the
 * loader was cancelled.
 */
package com.syvovio.third.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.syvovio.third.adapter.ImageAdapter;
import com.syvovio.third.domain.Image;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * AsyncImageThumbLoader作用是加载图片缩略图
 * 
 */
public class AsyncImageThumbLoader extends
		AsyncTask<List<Image>, Integer, Void> {
	// 线程池线程数
	private static final int THREAD_NUM = 3;
	private ImageAdapter adapter;
	private int startPosition;
	/**
	 * Count of consecutive adapter positions from startPosition; the adapter must hold at least
	 * startPosition+length items.
	 */
	private int length;

	private Context mContext;
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	// 声明线程池的对象
	private LoadThreadPool loadThreadPool;

	public AsyncImageThumbLoader(Context context, ImageAdapter adapter,
			int startPosition, int length) {
		this.adapter = adapter;
		this.startPosition = startPosition;
		this.length = length;
		mContext = context;
		// 新建SoftReference类型 对象，缓存
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		// 初始化线程池
		loadThreadPool = new LoadThreadPool(THREAD_NUM);
	}

	// 初始化方法
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 后台方法
	@Override
	protected Void doInBackground(List<Image>... params) {
		// 为每个位置提交一个加载缩略图的任务
		for (int i = startPosition; i < startPosition + length; i++) {
			loadThreadPool
					.execute(createTask(i, (Image) adapter.getItem(i)));
		}
		return null;
	}

	// 创建加载缩略图的任务
	private Runnable createTask(int taskID, final Image image) {
		return new Runnable() {
			@Override
			public void run() {
				// The EXIF data is read even when the thumbnail is already cached; the degree goes
				// through the item as a string and is parsed back in loadBmp.
				image.setOrient("" + readPictureDegree(image.getUrl()));
				Bitmap thumb = loadBmp(image.getFileId(), image.getOrient());
				image.setThumb(thumb);

				int done;
				synchronized (AsyncImageThumbLoader.this) {
					// Tasks finish on several pool threads at once, so the counter is incremented
					// under the loader's monitor.
					done = ++count;
				}
				publishProgress(done);
			}
		};
	}

	private int count = 0;

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!isCancelled()) {
			// Each completion refreshes the whole adapter; the published count is not used.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	// 从软引用中，获取Bitmap对象
	private Bitmap loadBmp(String fileId, String orient) {
		Bitmap bmp;
		// Cached bitmaps are stored already rotated, so a hit is returned as is; a cleared
		// reference falls through and the thumbnail is loaded again.
		synchronized (imageCache) {
			if (imageCache.containsKey(fileId)) {
				SoftReference<Bitmap > softReference = imageCache.get(fileId);
				bmp = softReference.get();
				if (bmp != null) {
					return bmp;
				}
			}
		}

		//获取图片方向
		int degree = 0;
		try {
			// A missing or unparsable orientation leaves degree at 0, which means no rotation.
			degree = Integer.parseInt(orient);
		} catch (Exception e) {
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// A null result skips rotation but is still cached, and its empty reference makes the next
		// lookup load it again.
		bmp = MediaStore.Images.Thumbnails.getThumbnail(
				mContext.getContentResolver(), Long.parseLong(fileId),
				MediaStore.Images.Thumbnails.MICRO_KIND, options);
		// 判断图片方向，如果需要旋转，用矩阵旋转
		if (degree != 0 && bmp != null) {
			bmp = rotaingImageView(degree, bmp);
		}

		synchronized (imageCache) {
			imageCache.put(fileId, new SoftReference<Bitmap>(bmp));
		}

		return bmp;
	}

	/**
	 * 根据角度进行图片旋转
	 */
	private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Log.i("angle", angle + "");
		// For 90 or 270 degrees, width and height swap, e.g. a 96x72 thumbnail becomes 72x96;
		// filtering smooths the rotated pixels.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 读取图片属性：旋转的角度 ExifInterface可以看到所有exif信息
	 * 
	 * @param path
	 * @return degree旋转的角度
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			// If the file can't be read, the error is logged and degree stays 0.
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Any other tag value, including the flipped orientations, maps to 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
