/*
 * Converts between JSONObject and plain objects by reflection over a class's declared fields,
 * using each field name as the JSON key. json2Object creates an instance and fills each field,
 * recursing into nested object fields and arrays of objects. object2Json writes the same fields
 * into a JSONStringer the same way, then reparses the text. isSelfDefineClass, with member- and
 * local-class checks, decides which fields count as nested objects.
 */
package com.telritec.ott.data.portal.debug;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JSONTools {
	@SuppressWarnings("unchecked")
	public <T> T json2Object(JSONObject json,Class<T> cls) {
		assert json != null && cls != null;
		T rc=null;
		try {
			// The class needs a no-argument constructor the caller can access; otherwise the trace
			// is printed and null is returned with no fields set.
			rc=cls.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
			return rc;
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			return rc;
		}
		Field[] fs=cls.getDeclaredFields();
		for (Field f : fs) {
			// A failure on one field is only logged under its name and the loop goes on, so a
			// missing key leaves that field at its default instead of aborting.
			f.setAccessible(true);
			Object obj=null;
			Class<?> tmpCls=f.getType();
			Log.d("tmpCls",tmpCls.getName());
			try {
				if(tmpCls.isAssignableFrom(List.class)){
					JSONArray array=json.getJSONArray(f.getName());
					int size=array.length();
					// Entry 0 alone decides the element kind: for an empty array or one starting
					// with a non-object, every entry is copied as parsed, e.g. [3,"a"] becomes a
					// list of 3 and "a".
					JSONObject jo=array.optJSONObject(0);
					List<Object> list=new ArrayList<Object>();
					if(jo==null){
						for(int i=0;i<size;i++){
							list.add(array.opt(i));
						}
					}else{
						Type type=f.getGenericType();
						if(type instanceof ParameterizedType){
							Class<?> entryCls=(Class<?>)((ParameterizedType) type).getActualTypeArguments()[0];
							for(int i=0;i<size;i++){
								list.add(json2Object(array.optJSONObject(i),entryCls));
							}
						}
					}
					obj=list;
					f.set(rc, obj);
				}else if(isSelfDefineClass(tmpCls)||tmpCls.isMemberClass()||tmpCls.isLocalClass()){
					obj=json2Object(json.getJSONObject(f.getName()),(Class<Object>) f.getType());
					f.set(rc, obj);
				}else{
					// If the parsed value's type does not fit the field, Field.set throws
					// IllegalArgumentException, which is caught and logged below.
					obj=json.get(f.getName());
					f.set(rc, obj);
				}
			} catch (IllegalArgumentException e) {
				Log.e("IllegalArgumentException", f.getName());
			} catch (IllegalAccessException e) {
				Log.e("IllegalAccessException", f.getName());
			} catch (JSONException e) {
				Log.e("JSONException", f.getName());
			}
		}
		return rc;
	}
	// any class outside java.lang and java.util counts as user-defined
	private boolean isSelfDefineClass(Class<?> cls){
		return Object.class.isAssignableFrom(cls)&&
				!cls.getName().matches("(java.lang.[a-zA-Z]*)|(java.util.[a-zA-Z]*)");
	}
	public <T> JSONObject object2Json(T object) {
		assert object != null;
		JSONObject ro=null;
		JSONStringer stringer=new JSONStringer();
		try {
			stringer.object();
			Class<?> objCls = object.getClass();
			Field[] fs = objCls.getDeclaredFields();
			for (Field f : fs) {
				f.setAccessible(true);
				Class<?> cls=f.getType();
				try {
					if (isSelfDefineClass(cls)||cls.isMemberClass()||cls.isLocalClass()) {
						// A null nested object is written as a null value, so its key is still
						// present.
						stringer.key(f.getName()).value(f.get(object)==null?null:object2Json(f.get(object)));
					} else if(cls.isAssignableFrom(List.class)){
						List<?> list=(List<?>) f.get(object);
						if(list==null){
							stringer.key(f.getName()).value(null);
							continue;
						}
						stringer.key(f.getName()).array();
						int size=list.size();
						Type type=f.getGenericType();
						Class<?> tmpCls=null;
						if(type instanceof ParameterizedType){
							tmpCls=(Class<?>)((ParameterizedType) type).getActualTypeArguments()[0];
						}
						// Elements are converted recursively only when the type argument is
						// self-defined; otherwise each one goes to the stringer unchanged.
						if(tmpCls!=null&&isSelfDefineClass(tmpCls)){
							for(int i=0;i<size;i++){
								stringer.value(object2Json(list.get(i)));
							}
						}else{
							for(int i=0;i<size;i++){
								stringer.value(list.get(i));
							}
						}
						stringer.endArray();
					} else {
						stringer.key(f.getName()).value(f.get(object));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			stringer.endObject();
			// Any JSONException while building or reparsing the text makes the method return null.
			ro = new JSONObject(stringer.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ro;
	}
}
