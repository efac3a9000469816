/*
 * Binds a data item to annotated view fields by reflection, and remembers which field served which
 * annotation kind for each holder class and data class pair. On the first bind for a pair, each
 * annotated declared field goes to onBindData and the returned annotation class is recorded. Later
 * binds wait for any build in progress, then replay through onBindDataCache. Nothing is bound
 * unless the holder class carries ServerData.
 */
package com.telritec.ui.core.holder;

import android.util.Log;

import com.telritec.data.annotation.ServerData;
import com.telritec.data.core.IData;
import com.bumptech.glide.RequestManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsViewHolder<T extends IData> implements IViewHolder<T> {

	/**
	 * initStatus is -1 when unbuilt or reset, 0 while a bind fills the map and 1 once done;
	 * waiting blocks callers only while it is 0.
	 */
	public static final class Cache {
		static String TAG = "ViewHolder.Cache";
		static boolean DEBUG = true;

		volatile int initStatus = -1;
		volatile boolean isWaiting = false;

		Map<Class<?>, Field> map = new HashMap<Class<?>, Field>();

		public boolean isInit() {
			return initStatus == 1;
		}

		public void init() {
			if (DEBUG) {
				Log.d(TAG, "begin init [@" + hashCode() + "]");
			}
			initStatus = 0;
			isWaiting = false;
			map.clear();
		}

		public void initDone() {
			if (DEBUG) {
				Log.d(TAG, "init Done [@" + hashCode() + "]");
			}
			initStatus = 1;
			if (isWaiting) {
				synchronized (this) {
					this.notifyAll();
				}
				isWaiting = false;
			}
		}

		public void waiting() {
			if (initStatus == 0) {
				try {
					if (DEBUG) {
						Log.d(TAG, "waiting...[@" + hashCode() + "]");
					}
					isWaiting = true;
					synchronized (this) {
						// The loop ends on either initDone, which sets 1, or reset, which sets -1,
						// and it re-checks after spurious wakeups.
						while (initStatus == 0)
							this.wait();
					}
				} catch (InterruptedException e) {
					// An interrupt is only printed, so the caller can return while the status is
					// still 0.
					e.printStackTrace();
				}
			}
		}

		public void reset() {
			if (DEBUG) {
				Log.d(TAG, "reset @" + hashCode());
			}
			initStatus = -1;
			if (isWaiting) {
				synchronized (this) {
					this.notifyAll();
				}
				isWaiting = false;
			}
			map.clear();
		}

		public int getStatus() {
			if (DEBUG) {
				Log.d(TAG, "getStatus " + initStatus);
			}
			return initStatus;
		}

		public void put(Class<?> cls, Field f) {
			map.put(cls, f);
		}

		public Map<Class<?>, Field> get() {
			return map;
		}

		public boolean isEmpty() {
			return map.isEmpty();
		}

	}

	private static Map<String, Cache> HOLDERCACHE = new ConcurrentHashMap<String, Cache>();

	protected RequestManager manager;

	public AbsViewHolder(RequestManager manager) {
		this.manager = manager;
	}

	protected abstract Class<?> onBindData(Field f, T item);

	public boolean isCacheEnable() {
		return true;
	}

	@Override
	public final void bindData(T item) {
		if (getClass().isAnnotationPresent(ServerData.class)) {
			Cache cache = null;
			if (isCacheEnable()) {
				cache = getCache(item.getClass());
				cache.waiting();
				// After waiting, the status may be -1 because nothing was built or a build failed,
				// so control falls through and the map is rebuilt.
				if (cache.isInit()) {
					try {
						onBindDataCache(cache.get(), item);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(Cache.TAG, "CACHE ERROR !!!");
						Log.e(Cache.TAG, String.valueOf(e.getLocalizedMessage()));
					}
				}
			}

			if (isCacheEnable()) {
				cache.init();
			}
			Class<?> cls;
			try {
				for (Field f : getClass().getDeclaredFields()) {
					f.setAccessible(true);
					// Unannotated fields are skipped, so only annotated views are handed to
					// subclasses.
					if (f.getAnnotations().length == 0) {
						continue;
					}
					cls = onBindData(f, item);
					// A null result means the field was not bound and is left out of the cache.
					if (isCacheEnable() && cls != null)
						cache.put(cls, f);
				}
			} catch (RuntimeException e) {
				if (isCacheEnable()) {
					// Reset wakes any waiters and returns the status to -1, so the next bind
					// retries the build before the error is rethrown.
					cache.reset();
				}
				throw e;
			}
			if (isCacheEnable()) {
				cache.initDone();
			}
		}
	}

	protected void onBindDataCache(Map<Class<?>, Field> map, T item)
			throws Exception {
		// While caching is on, this default makes every replay throw, which sends each bind back
		// through the reflective path.
		throw new Exception("ViewHolder Cache is enable,"
				+ " you must override funciton : onBindDataCache"
				+ " or override isCacheEnable to let it return false !!!");
	}

	public static <VIEW extends IViewHolder<?>, DATA extends IData> Cache getCache(
			Class<VIEW> view, Class<DATA> data) {
		// Key form is HolderName[bind]DataName, so each holder and data class pair shares one
		// Cache across all its instances.
		StringBuilder sb = new StringBuilder(view.getName()).append("[bind]")
				.append(data.getName());
		String key = sb.toString();
		Cache cache = HOLDERCACHE.get(key);
		if (cache == null) {
			cache = new Cache();
			if (Cache.DEBUG) {
				Log.d(Cache.TAG, "put cache [@" + cache.hashCode() + "]"
						+ key.toString());
			}
			HOLDERCACHE.put(key, cache);
		}
		return cache;
	}

	public <DATA extends IData> Cache getCache(Class<DATA> data) {
		return getCache(getClass(), data);
	}
}
