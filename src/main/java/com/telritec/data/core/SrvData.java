/*
 * Base for server-side payloads that are converted into IData types, and home of the Cache that
 * remembers which field matched which annotation. translate creates the target with its
 * no-argument constructor and lets it read this object. getCache hands out one Cache per pair of
 * source and target class, held in a static map. A Cache moves from -1 to 0 through init and to 1
 * through initDone; waiting blocks other threads while it is 0, and reset returns it to -1.
 */
package com.telritec.data.core;

import android.util.Log;

import com.telritec.data.annotation.Poster;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SrvData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by source and target class names, e.g. "a.B[tanslate]c.D"; nothing in this class
	 * removes entries.
	 */
	private static transient Map<String, Cache> ANNOTATIONCACHE = new ConcurrentHashMap<String, Cache>();
	
	public final <T extends IData>T translate(Class<T>cls){
		try {
			// Instantiation failures return null, and a null from IData.translate, as for a class
			// without ServerData, also comes back as null.
			return (T) (cls.newInstance().translate(this));
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 是否启用缓存机制
	 */
	public boolean isCacheEnable(){
		// A subclass returning false makes every translation walk all of its fields without any
		// Cache.
		return true;
	}
	public static<SRC extends SrvData,DST extends IData> Cache getCache(Class<SRC> src,Class<DST> dst){
		String key = src.getName()+"[tanslate]"+dst.getName();
		Cache cache = ANNOTATIONCACHE.get(key);
		if(cache==null){
			cache = new Cache();
			if(Cache.DEBUG)
				Log.d(Cache.TAG, "put cache [@"+cache.hashCode()+"]"+key);
			ANNOTATIONCACHE.put(key, cache);
		}
		return cache;
	}
	public <DST extends IData>Cache getCache(Class<DST> dst){
		return getCache(getClass(),dst);
	}
	
	/**
	 * 海报转换
	 */
	public abstract Map<Poster.KEY,String> posterToMap();
	
	/**
	 * 解析器缓存
	 */
	public static final class Cache{
		static boolean DEBUG = true;
		static String TAG = "SrvData.Cache";
		/** 初始化状态 -1未初始化，0 初始化中 1 初始化完成 */
		volatile int initStatus = -1;
		/** 是否有等待线程 */
		volatile boolean isWaiting = false;
		/** 缓存集合 */
		Map<Class<?>,Field> map = new HashMap<Class<?>, Field>();
		/** 指定首次初始化缓存集合是否可用 */
		public boolean isInit(){
			return initStatus == 1;
		}
		/** 初始化缓存集合 */
		public void init(){
			if(DEBUG){
				Log.d(TAG, "begin init [@"+hashCode()+"]");
			}
			initStatus = 0;
			isWaiting = false;
			map.clear();
		}
		/** 标识初始化结束 */
		public void initDone(){
			if(DEBUG){
				Log.d(TAG, "init Done [@"+hashCode()+"]");
			}
			initStatus = 1;
			// Only threads that flagged themselves in waiting are notified.
			if(isWaiting){
				synchronized (this) {
					notifyAll();
				}
				isWaiting = false;
			}
			
		}
		/** 等待初始化，当线程中有其他线程初始化时，让其他线程等待 */
		public void waiting(){
			// The state check sits outside the lock; inside, the loop rechecks it, so the thread
			// leaves once the state is no longer 0, whether after initDone or reset.
			if(initStatus == 0)
				try {
					if(DEBUG){
						Log.d(TAG, "waiting...[@"+hashCode()+"]");
					}
					isWaiting = true;
					synchronized (this) {
						while(initStatus == 0)
							wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		/** 重起解析器缓存 */
		public void reset(){
			if(DEBUG){
				Log.d(TAG, "reset [@"+hashCode()+"]");
			}
			initStatus = -1;
			if(isWaiting){
				synchronized (this) {
					notifyAll();
				}
				isWaiting = false;
			}
			map.clear();
		}
		/** 获得缓存状态 */
		public int getStatus(){
			if(DEBUG){
				Log.d(TAG, "getStatus [@"+hashCode()+"] status = "+initStatus);
			}
			return initStatus;
		}
		public void put(Class<?> cls,Field f){
			map.put(cls,f);
		}
		public Map<Class<?>, Field> get(){
			return map;
		}
		public boolean isEmpty(){
			return map.isEmpty();
		}
	}
}
