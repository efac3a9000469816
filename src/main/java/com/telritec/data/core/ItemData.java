/*
 * Generic item record holding an id, title, description and category read from annotated SrvData
 * fields, plus the merged poster map. The first translation of a source class runs onTranslate for
 * each annotated field and reports the matched annotation for AbsData to cache. Later translations
 * use onTranslateCache to read the remembered fields straight away.
 */
package com.telritec.data.core;

import com.telritec.data.annotation.Category;
import com.telritec.data.annotation.Desc;
import com.telritec.data.annotation.Id;
import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.Title;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ItemData extends AbsData implements Serializable {
	private static final long serialVersionUID = 2385225438624934946L;
	
	private String category;
	private String desc;
	private String Id;
	private String title;
	private Map<Poster.KEY, String> poster;
	public String getCategory() {
		return category;
	}
	
	public String getDesc() {
		return desc;
	}
	public String getId() {
		return Id;
	}
	public String getTitle() {
		return title;
	}
	public Map<Poster.KEY, String> getPoster() {
		return poster;
	}
	
	@Override
	public Class<?> onTranslate(Field field, SrvData data) {
		// Id and Title keep the first non-blank value. For example, title fields holding "" then
		// "News" then "Sport" give "News", and the cache points at the second field.
		if(field.isAnnotationPresent(Id.class)){
			try {
				if(Id==null||Id.trim().length()==0){
					Id = (String) field.get(data);
					return Id.class;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(field.isAnnotationPresent(Title.class)){
			try {
				if(title==null||title.trim().length()==0){
					title = (String) field.get(data);
					return Title.class;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(field.isAnnotationPresent(Desc.class)){
			try {
				desc = (String) field.get(data);
				return Desc.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(field.isAnnotationPresent(Category.class)){
			try {
				category = (String) field.get(data);
				return Category.class;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null tells AbsData not to cache this field; this also covers a read or cast that failed.
		return null;
	}
	@Override
	public IData onTranslateCache(Map<Class<?>, Field> map, SrvData data) 
			throws IllegalArgumentException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		
		// Reads each remembered field directly; an annotation missing from the map leaves its
		// value null on this fresh instance.
		Field f = map.get(Id.class);
		if(f!=null){
			this.Id = (String) f.get(data);
		}
		f = map.get(Title.class);
		if(f!=null){
			this.title = (String) f.get(data);
		}
		f = map.get(Category.class);
		if(f!=null){
			this.category = (String) f.get(data);
		}
		f = map.get(Desc.class);
		if(f!=null){
			this.desc = (String) f.get(data);
		}
		return this;
	}
	
	@Override
	protected IData onPosterToMap(Map<Poster.KEY, String> map) {
		// The map stored here is the one built in AbsData.posterToMap for this call.
		this.poster = map;
		return super.onPosterToMap(map);
	}
}
