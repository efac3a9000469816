/*
 * Loads micro video thumbnails for a run of Video items held by a VideoListAdapter. doInBackground
 * takes each item from the adapter and hands one task per position to a LoadThreadPool built with
 * THREAD_NUM. Each task fetches the frame through a soft-reference cache keyed by file id, stores
 * it on the item and publishes progress. onProgressUpdate then refreshes the adapter on the UI
 * thread unless the loader was cancelled.
 */
package com.syvovio.third.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.syvovio.third.adapter.VideoListAdapter;
import com.syvovio.third.domain.Video;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/*
 * 获取视频缩略图
 * 参数：上下文，Adapter对象，开始位置与数量
 */

public class AsyncVideoThumbLoader extends
		AsyncTask<List<Video>, Integer, Void> {
	// 线程池线程数
	private static final int THREAD_NUM = 5;
	private VideoListAdapter adapter;
	private int startPosition;
	/**
	 * Count of consecutive positions from startPosition; the adapter must hold at least
	 * startPosition+length items.
	 */
	private int length;
	private Context mContext;
	// 缓存
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	// 声明线程池的对象
	private LoadThreadPool loadThreadPool;

	public AsyncVideoThumbLoader(Context context, VideoListAdapter adapter,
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
	protected Void doInBackground(List<Video>... params) {
		// 为每个位置提交一个加载缩略图的任务
		for (int i = startPosition; i < startPosition + length; i++) {
			loadThreadPool
					.execute(createTask(i, (Video) adapter.getItem(i)));
		}
		return null;
	}

	private Runnable createTask(int taskID, final Video video) {
		return new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = loadBmp(video.getFileId());
				// Set from a pool thread; the item shows its thumbnail after the adapter refresh
				// that the published progress triggers.
				video.setThumb(thumb);
				int current;
				synchronized (AsyncVideoThumbLoader.this) {
					// The counter is shared by concurrent pool threads, so the increment is
					// guarded by the loader's monitor.
					current = ++count;
				}
				publishProgress(current);
			}
		};
	}

	private int count = 0;

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!isCancelled()) {
			// The published value is ignored; each finished task refreshes the whole list.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	// 从软引用中，获取Bitmap对象
	private Bitmap loadBmp(String fileId) {
		Bitmap bmp;
		// The lock covers only the lookup, so two threads can load the same id at once, and the
		// later put wins.
		synchronized (imageCache) {
			if (imageCache.containsKey(fileId)) {
				SoftReference<Bitmap> softReference = imageCache.get(fileId);
				bmp = softReference.get();
				if (bmp != null) {
					// 如果软引用没失效，使用缓存数据
					return bmp;
				}
			}
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// fileId must parse as a MediaStore video row id. A null thumbnail is cached as an empty
		// reference, so the next lookup loads it again.
		bmp = MediaStore.Video.Thumbnails.getThumbnail(
				mContext.getContentResolver(), Long.parseLong(fileId),
				MediaStore.Video.Thumbnails.MICRO_KIND, options);
		synchronized (imageCache) {
			imageCache.put(fileId, new SoftReference<Bitmap>(bmp));
		}

		return bmp;
	}
}
