/*
 * Converts a ServerData-annotated SrvData into this IData through reflection. With the cache
 * enabled, a built Cache lets onTranslateCache read the remembered fields; otherwise every
 * annotated declared field goes through onTranslate, and each matched annotation class is stored
 * against its field. Both paths end in posterToMap, which feeds onPosterToMap.
 */
package com.telritec.data.core;

import android.util.Log;

import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.ServerData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsData implements IData {
	
	@Override
	public final IData translate(SrvData data) {
		if(!data.getClass().isAnnotationPresent(ServerData.class)) return null;
		SrvData.Cache cache = null;
		if(data.isCacheEnable()){
			cache = data.getCache(getClass());
			cache.waiting();
			if(cache.isInit()){
				// A failure here is logged, and the code falls through to a full rebuild of the
				// cache.
				try {
					onTranslateCache(cache.get(), data);
					return posterToMap(data);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(SrvData.Cache.TAG, "CACHE ERROR !!!");
				}
			}
		}

		if(data.isCacheEnable()){
			cache.init();
		}
		Field[] fields = data.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			if(field.getAnnotations().length == 0)continue;
			Class<?> cls = onTranslate(field, data);
			if(data.isCacheEnable()&&cls!=null){
				cache.put(cls, field);
			}
		}
		if(data.isCacheEnable()){
			cache.initDone();
		}
		try {
			posterToMap(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This path returns the instance itself whatever onPosterToMap returns, unlike the cached
		// path.
		return this;
	}
	/**
	 * data标签解析
	 * @param field
	 * @param data
	 * @return 返回Id.class 或者 Title,class等等用于判断 field已解析并要保存到cache中
	 */
	protected abstract Class<?> onTranslate(Field field, SrvData data);
	protected IData onTranslateCache(Map<Class<?>, Field> map,
			SrvData data) throws Exception {
		throw new Exception(
				"SrvData Cache is enable, you must override funciton : viewBindDataByCache or override "
						+ data.getClass().getName()
						+ ".isCacheEnable, let it return false");
	}
	private IData posterToMap(SrvData data) throws Exception{
		Map<Poster.KEY, String> map = new HashMap<Poster.KEY, String>(1);
		// Only a no-argument posterToMap declared by the data's own class is found; an inherited
		// one raises NoSuchMethodException.
		Method method = data.getClass().getDeclaredMethod("posterToMap", new Class[]{});
		if(method.isAnnotationPresent(Poster.class)){
			Poster p = method.getAnnotation(Poster.class);
			// The annotation's pair goes in first, so an equal key in the returned map replaces
			// it.
			map.put(p.key(), p.value());
		}
		Map<Poster.KEY, String> retMap = (Map<Poster.KEY, String>) method.invoke(data, new Object[]{});
		if(retMap != null&& !retMap.isEmpty()){
			map.putAll(retMap);
		}
		return onPosterToMap(map);
	}
	protected IData onPosterToMap(Map<Poster.KEY, String> map){
		return this;
	}
}
