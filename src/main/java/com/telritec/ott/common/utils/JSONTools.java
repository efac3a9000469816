/*
 * Converts between JSONObject and plain objects by reflection, pairing each declared field with
 * the JSON key of the same name. json2Object creates the target through its no-argument
 * constructor. object2Json writes through a JSONStringer and then reparses the text. Both sort
 * each field into a list, a nested object or a plain value, and they recurse into nested objects
 * and into list elements of user-defined types. isSelfDefineClass decides which types count as
 * nested objects. A field that fails is logged and skipped, so partial results are normal.
 */
package com.telritec.ott.common.utils;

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
    /**
     * Returns null when the class cannot be instantiated. A missing key makes getJSONArray,
     * getJSONObject or get throw JSONException, which leaves that field at its default value.
     */
    public <T> T json2Object (JSONObject jsonObject, Class<T> cls) {
        assert (jsonObject != null && cls != null);
        T retData = null;
        try {
            retData = cls.newInstance();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
            return retData;
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            return retData;
        }

        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            Class<?> tmpCls = f.getType();
            Log.d("tmpCls", tmpCls.getName());

            try {
                // True when the declared type is List or a supertype of it, so a field declared as
                // ArrayList does not take this branch.
                if (tmpCls.isAssignableFrom(List.class)) {
                    JSONArray array  = jsonObject.getJSONArray(f.getName());
                    int size =  array.length();
                    // The first element decides the mode. For [1,2], or for an empty array,
                    // elements are copied as they are. For [{...}] on a List<Item> field, each
                    // element becomes an Item. A raw List field with object elements ends up as an
                    // empty list.
                    JSONObject obj = array.optJSONObject(0);
                    List<Object> list = new ArrayList<Object>();
                    if (obj == null) {
                        for (int i = 0; i < size; ++i) {
                            list.add(array.opt(i));
                        }
                    } else {
                        Type type = f.getGenericType();
                        if (type instanceof ParameterizedType) {
                            Class<?> paramClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
                            for (int i = 0; i < size; ++i) {
                                list.add(json2Object(array.optJSONObject(i), paramClass));
                            }
                        }
                    }
                    f.set(retData, list);
                }
                else if (isSelfDefineClass(tmpCls)
                        || tmpCls.isMemberClass()
                        || tmpCls.isLocalClass()) {
                    f.set(retData, json2Object(jsonObject.getJSONObject(f.getName()), f.getType()));
                }
                else {
                    // Field.set must accept the JSON value's runtime type, such as Integer or
                    // Double, after unboxing; otherwise IllegalArgumentException is logged and the
                    // field is skipped.
                    f.set(retData, jsonObject.get(f.getName()));
                }
            }  catch (IllegalArgumentException e) {
                Log.e("IllegalArgumentException", f.getName());
            }
            catch (IllegalAccessException e) {
                Log.e("IllegalAccessException", f.getName());
            }
            catch (org.json.JSONException e) {
                Log.e("JSONException", f.getName()); }
        }
        return retData;
    }

    /**
     * Primitives fail the Object check and java.lang or java.util names fail the pattern, so int,
     * String and ArrayList are treated as plain values while a class such as com.x.Item is nested.
     */
    private boolean isSelfDefineClass(Class<?> cls) {
        return (Object.class.isAssignableFrom(cls)
                && !cls.getName().matches("(java.lang.[a-zA-Z]*)|(java.util.[a-zA-Z]*)"));
    }

    /**
     * Returns null only if the final text cannot be built or reparsed. A field that throws is
     * printed and skipped, and the other fields are still written.
     */
    public <T> JSONObject object2Json(T object) {
        assert object != null;
        JSONObject retObj = null;

        JSONStringer strJson = new JSONStringer();

        try {
            strJson.object();

            Field[] fields = object.getClass().getDeclaredFields();
            for(Field f : fields){
                f.setAccessible(true);
                Class<?> cls = f.getType();
                try {
                    if (isSelfDefineClass(cls)
                            || cls.isMemberClass()
                            || cls.isLocalClass()) {
                        Object value = f.get(object);
                        // A null nested object is written as JSON null.
                        strJson.key(f.getName()).value(value == null ? null : object2Json(value));
                    }
                    else {
                        // Lists reach this branch because isSelfDefineClass rejects java.util
                        // names.
                        if (cls.isAssignableFrom(List.class)) {
                            List<Object> list = (List<Object>) f.get(object);
                            if (list == null) {
                                strJson.key(f.getName()).value(null);
                                continue;
                            }
                            strJson.key(f.getName()).array();
                            int size = list.size();

                            Class<?> tmpCls = null;
                            Type type = f.getGenericType();
                            if (type instanceof ParameterizedType) {
                                tmpCls = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
                            }

                            // Elements are converted only when the declared element type is
                            // user-defined; otherwise each element is written as it is.
                            if (tmpCls != null && isSelfDefineClass(tmpCls)) {
                                for (int i = 0; i < size; ++i) {
                                    strJson.value(object2Json((Object) list.get(i)));
                                }
                            }
                            else {
                                for (int i = 0; i < size; ++i) {
                                    strJson.value((Object) list.get(i));
                                }
                            }
                            strJson.endArray();

                        }
                        else {
                            strJson.key(f.getName()).value(f.get(object));
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            strJson.endObject();
            retObj = new JSONObject(strJson.toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        return retObj;
    }
}
