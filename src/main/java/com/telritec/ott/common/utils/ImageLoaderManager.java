/*
 * Eagerly created singleton that configures the Universal Image Loader and exposes helpers for
 * displaying and loading images. The constructor builds default options with memory and disc
 * caching. It also sets up an LRU memory cache of one eighth of the maximum heap, a 50 MB disc
 * cache in the app cache's picture folder and LIFO task order. It then initialises the library's
 * global ImageLoader. Every display and load method delegates to that instance, and the shorter
 * overloads supply the default options. The application instance must exist when this class is
 * first initialised.
 */
package com.telritec.ott.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.telritec.ott.common.app.AvitApplication;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * 专门管理使用ImageLoader加载图片类
 * 
 */
public class ImageLoaderManager {
	
	private static final String TAG = ImageLoaderManager.class.getSimpleName();
	/**
	 * Built when the class is initialised, so the library is configured before any caller can
	 * reach getImageLoader.
	 */
	private static ImageLoaderManager imageLoaderManager = new ImageLoaderManager();
	private ImageLoader imageLoader = null;
	private DisplayImageOptions defaultOptions = null;
	private ImageLoaderManager(){
		defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		// For example, a 64 MB maximum heap gives an 8 MB memory cache.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        MemoryCacheAware<String, Bitmap> memoryCache;
        if (Build.VERSION.SDK_INT >= 9) {
            memoryCache = new LruMemoryCache(memoryCacheSize);
        } else {
            memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
        }
        File cacheDir = getCacheDirectory(AvitApplication.getAppInstance());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AvitApplication.getAppInstance())
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.memoryCache(memoryCache)
		.denyCacheImageMultipleSizesInMemory()
		.discCache(new LimitedDiscCache(cacheDir, 50 * 1024 * 1024) {
			// Sizes each cached file by its byte length cast to int, so the 50 MB limit counts
			// actual bytes on disc.
			@Override
			protected int getSize(File file) {
				return (int) file.length();
			}
		})
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build(); 
		// Initialises the library-wide ImageLoader, so other code that calls
		// ImageLoader.getInstance() shares this configuration.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 获取默认加载的图片附加属性
	 * @return
	 */
	public DisplayImageOptions getDefaultOptions() {
		return defaultOptions;
	}

	/**
	 * 获取自动释放本地的，磁盘缓存图片的类
	 * @return
	 */
	public ImageLoader getImageLoader(){
		return imageLoader;
	}

	/**
	 * 获取类实例
	 * @return ImageLoaderManager 
	 */
	public static ImageLoaderManager getInstance(){
		return imageLoaderManager;
	}
	/** 加载图片缓存位置 */
	private static final String PICTURE_CACHE_DIR = "picture";
	/**
	 * Returns null if the picture folder is missing and cannot be created.
	 */
	public static File getCacheDirectory(Context context) {
		return createDir(context.getCacheDir().getPath() + File.separator + PICTURE_CACHE_DIR);
	}
	/**
	 * 创建文件夹
	 * @param dir
	 * @return
	 */
	private static File createDir(String dir) {
		File appCacheDir = new File(dir);
		if (!appCacheDir.exists()) {
			// A failed mkdirs makes the result null instead of a File that does not exist.
			if (!appCacheDir.mkdirs()) {
				appCacheDir = null;
			}
		}
		return appCacheDir;
	}
	/**
	 * 加载图片
	 * @param uri 图片地址uri
	 * @param img 显示的ImageView
	 */
	public void displayImage(String uri, ImageView img){
		imageLoader.displayImage(uri, img, defaultOptions);
	}
	/**
	 * 加载图片
	 * @param uri 图片地址uri
	 * @param img 显示的ImageView
	 * @param options 加载所需附加属性
	 */
	public void displayImage(String uri, ImageView img, DisplayImageOptions options){
		imageLoader.displayImage(uri, img, options);
	}
	/**
	 * 加载图片
	 * @param uri 图片地址uri
	 * @param imageView 显示的ImageView
	 * @param loadingListener 加载过程中，加载异常，加载完成，取消等状态监听
	 */
	public void displayImage(String uri, ImageView imageView, ImageLoadingListener loadingListener){
		imageLoader.displayImage(uri, imageView, defaultOptions, loadingListener);
	}
	/**
	 * 加载图片
	 * @param uri 图片地址
	 * @param img 显示图片的控件
	 * @param options 显示所用的附加属性
	 * @param loadingListener 加载过程中，加载异常，加载完成，取消等状态监听
	 */
	public void displayImage(String uri, ImageView img,
			DisplayImageOptions options, ImageLoadingListener loadingListener){
		imageLoader.displayImage(uri, img, options, loadingListener);
	}
	/**
	 * 加载本地或者网络图片
	 * @param uri 图片地址
	 * @param loadingListener 加载过程中，加载异常，加载完成，取消等状态监听
	 */
	public void loadImage(String uri, ImageLoadingListener loadingListener){
		imageLoader.loadImage(uri, loadingListener);
	}
	/**
	 * Returns the URI that the loader currently tracks as loading into that view.
	 */
	public String getLoadImageUri(ImageView image){
		return imageLoader.getLoadingUriForView(image);
	}
	/**
	 * Builds a new options object that shows defImgId while loading, for an empty URI and on
	 * failure, and decodes images as RGB_565 with memory and disc caching.
	 */
	public static DisplayImageOptions getImageOptions(int defImgId){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(defImgId)
				.showImageForEmptyUri(defImgId)
				.showImageOnFail(defImgId)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		return options;
	}
	/**
	 * 检查是否已经加载过图片了
	 * @param videoLogoUrl
	 * @return
	 */
	public boolean checkHasDiscache(String videoLogoUrl) {
		// Reads the library's global disc cache, which this class's constructor configured.
		ImageLoader instance = ImageLoader.getInstance();
		DiscCacheAware discCache = instance.getDiscCache();
		File file = discCache.get(videoLogoUrl);
		// Whether the file that the cache maps the URL to exists on disc decides the result.
		if(file.exists()){
			return true;
		}
		return false;
	}
}//end ImageLoaderManager
