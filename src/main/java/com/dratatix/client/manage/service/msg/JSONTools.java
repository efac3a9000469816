/*
 * Converts between JSON objects and plain Java objects by reflection over each class's declared
 * fields, using each field's name as its JSON key. json2Object creates an instance through the
 * no-argument constructor and fills its fields, recursing into nested custom types and typed
 * lists. object2Json walks the same fields to write a JSON object, recursing the same way. Both
 * rely on isSelfDefineClass to decide which field types get recursion. A field that fails to
 * convert is skipped silently rather than aborting the whole object.
 */
package com.dratatix.client.manage.service.msg;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
     * Single shared instance; the class keeps no state of its own.
     */
    private static JSONTools INSTANCE = new JSONTools();

    private JSONTools() {
    }

    public static JSONTools getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null if cls can't be instantiated through an accessible no-argument constructor. A
     * field whose key is missing, or whose value doesn't fit, keeps the value the constructor gave
     * it.
     */
    public Object json2Object(JSONObject jsonObject, Class<?> cls) {
        assert (jsonObject != null && cls != null);
        Object retData = null;
        try {
            retData = cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return retData;
        }

        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            // Needed so private fields can be read and set.
            f.setAccessible(true);
            Class<?> tmpCls = f.getType();
            try {
                // True when List can be assigned to the field type, so a field declared as List or
                // Collection takes this branch.
                if (tmpCls.isAssignableFrom(List.class)) {
                    JSONArray array = jsonObject.getJSONArray(f.getName());
                    final int size = array.length();
                    // The first element decides the mode. If it is not a JSON object, or the array
                    // is empty, the elements are copied as raw values; otherwise each one is
                    // converted to the list's declared element class.
                    JSONObject innerObj = array.optJSONObject(0);
                    List<Object> list = new ArrayList<Object>();
                    if (innerObj == null) {

                        for (int i = 0; i < size; ++i) {
                            list.add(array.opt(i));
                        }
                    } else {
                        Type type = f.getGenericType();
                        // When the element type is not a plain class, for example a wildcard or a
                        // type variable, nothing is added and the field gets an empty list.
                        if (type instanceof ParameterizedType
                                && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class) {
                            Class<?> paramClass = (Class<?>) ((ParameterizedType) type)
                                    .getActualTypeArguments()[0];
                            for (int i = 0; i < size; ++i) {
                                JSONObject item = array.optJSONObject(i);
                                // An element that is not a JSON object becomes null, so list
                                // indexes line up with the array.
                                list.add(item == null ? null : json2Object(item, paramClass));
                            }
                        }
                    }
                    f.set(retData, list);
                } else if (isSelfDefineClass(tmpCls) || tmpCls.isMemberClass() || tmpCls.isLocalClass()) {
                    // The nested JSON object under the field's name is converted recursively to
                    // the field's declared type.
                    f.set(retData, json2Object(jsonObject.getJSONObject(f.getName()), f.getType()));
                } else {
                    // This is the raw value as org.json parsed it. If Field.set rejects its type,
                    // the exception is caught below and the field is left unchanged.
                    f.set(retData, jsonObject.get(f.getName()));
                }

            } catch (IllegalArgumentException | IllegalAccessException | JSONException e) {
            }

        }

        return retData;
    }

    private boolean isSelfDefineClass(Class<?> cls) {
        // True for reference types that are not arrays and whose name doesn't match the java.lang
        // or java.util pattern. Primitives fail the first test, so int and String give false,
        // while an application class gives true.
        return (Object.class.isAssignableFrom(cls) && !cls.isArray() &&
                !cls.getName().matches("(java.lang.[0-9a-zA-Z]*)|(java.util.[0-9a-zA-Z]*)"));
    }

    private void checkValue(Object value) throws JSONException {
        // Writes the value into a throwaway stringer, so a value JSONStringer rejects throws here,
        // before the field's key is written into the real output.
        new JSONStringer().array().value(value);
    }

    /**
     * Returns null if the final text can't be parsed back; a single field that fails is left out
     * of the result instead.
     */
    public JSONObject object2Json(Object object) {
        assert (object != null);
        JSONObject retObj = null;
        JSONStringer strJson = new JSONStringer();
        try {
            strJson.object();
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                Class type = f.getType();
                // Skips static fields of the class's own type, such as a singleton reference,
                // which would otherwise recurse into the same object without end.
                if (Modifier.isStatic(f.getModifiers()) && type == f.getDeclaringClass()) {
                    continue;
                }
                try {
                    Class<?> cls = type;
                    if (isSelfDefineClass(cls) || cls.isMemberClass() || cls.isLocalClass()) {

                        Object value = f.get(object);
                        // A null nested object is written as a JSON null.
                        strJson.key(f.getName()).value(value == null ? null : object2Json(value));

                    } else if (cls.isAssignableFrom(List.class) && f.get(object) instanceof List) {
                        List<Object> list = (List<Object>) f.get(object);
                        final int size = list.size();
                        Class<?> tmpCls = null;
                        Type type1 = f.getGenericType();
                        if (type1 instanceof ParameterizedType
                                && ((ParameterizedType) type1).getActualTypeArguments()[0] instanceof Class) {
                            tmpCls = (Class<?>) ((ParameterizedType) type1)
                                    .getActualTypeArguments()[0];
                        }

                        // Raw elements are all checked before the key is written, so one bad
                        // element drops the whole field instead of leaving a half-written array.
                        if (tmpCls == null || !isSelfDefineClass(tmpCls)) {
                            for (int i = 0; i < size; ++i) {
                                checkValue(list.get(i));
                            }
                        }
                        strJson.key(f.getName()).array();
                        if (tmpCls != null && isSelfDefineClass(tmpCls)) {
                            for (int i = 0; i < size; ++i) {
                                strJson.value(object2Json(list.get(i)));
                            }
                        } else {
                            for (int i = 0; i < size; ++i) {
                                strJson.value(list.get(i));
                            }
                        }

                        strJson.endArray();
                    } else {
                        // Arrays are wrapped into a JSONArray first; other values are written as
                        // they are.
                        Object value = cls.isArray() ? JSONObject.wrap(f.get(object)) : f.get(object);
                        checkValue(value);
                        strJson.key(f.getName()).value(value);
                    }
                } catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
                }
            }
            strJson.endObject();
            // The stringer's text is parsed back so callers receive a JSONObject.
            retObj = new JSONObject(strJson.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return retObj;
    }

}
