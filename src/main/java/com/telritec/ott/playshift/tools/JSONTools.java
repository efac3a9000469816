/*
 * Maps between org.json objects and plain Java objects by reflection over each class's declared
 * fields, using each field name as the JSON key. json2Object creates the target class and fills
 * each field from the JSON object, recursing into lists of objects and into nested classes.
 * object2Json walks the fields the other way and writes them through a JSONStringer. Both rely on
 * isSelfDefineClass to decide which field types count as nested objects. One shared instance is
 * reached through getInstance.
 */
package com.telritec.ott.playshift.tools;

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

/**
 * json转换为JavaBean
 */
public class JSONTools
{
    /**
     * Created when the class loads; the private constructor makes this the only instance.
     */
    private static JSONTools INSTANCE = new JSONTools();
    private JSONTools(){} 
    public static JSONTools getInstance()
    {
        return INSTANCE;
    }
    /**
     * Needs a no-argument constructor the caller can reach; if creating the object fails, the
     * error is printed and null is returned. Each field is filled on its own: a missing key, a
     * wrong type or an access error is printed, that field keeps its default value, and the loop
     * goes on to the next field.
     */
    public Object json2Object(JSONObject json, Class<?> pram)
    {
        assert (json != null && pram != null);
        Object realbean = null;
        try
        {
            realbean = pram.newInstance();
        } catch (InstantiationException e)
        {
            e.printStackTrace();
            return realbean;
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
            return realbean;
        }
        Field fields[] = pram.getDeclaredFields();
        Class<?> tmpCls;
        for(Field f : fields)
        {
            // Lets private fields be read and written.
            f.setAccessible(true);
            tmpCls = f.getType();
            Log.d("tmpCls", tmpCls.getName());
            try 
            {
                // True for fields declared as List or one of its supertypes, but not for concrete
                // types such as ArrayList.
                if(tmpCls.isAssignableFrom(List.class))
                {
                    JSONArray array = json.getJSONArray(f.getName());
                    int len = array.length();
                    // The first element decides how every element is read. If it is not a
                    // JSONObject, which includes an empty array, every element is copied as it is.
                    JSONObject jobj = array.optJSONObject(0);
                    List<Object> tmplst = new ArrayList<Object>();
                    if(jobj == null)
                    {
                        for(int i = 0 ; i < len ; i++)
                        {
                            tmplst.add(array.opt(i));
                        }
                    }    
                    else
                    {
                        Type t = f.getGenericType();
                        // The element class comes from the field's generic parameter, so
                        // List<Item> gives Item. Without a type parameter the list stays empty.
                        if(t instanceof ParameterizedType)
                        {
                            Class<?> lcls = (Class<?>)((ParameterizedType)t).getActualTypeArguments()[0];
                            for(int i = 0 ; i < len ; i++)
                            {
                                tmplst.add(json2Object(array.optJSONObject(i), lcls));
                            }
                        }
                    }
                    f.set(realbean, tmplst);
                }
                else if(isSelfDefineClass(tmpCls) || tmpCls.isMemberClass() || tmpCls.isLocalClass())
                {    
                    // The key must hold a JSON object, which is converted recursively to the
                    // field's declared type.
                    f.set(realbean, json2Object(json.getJSONObject(f.getName()), f.getType()));
                }
                else 
                {
                    // A simple value is stored directly. The JSON type must fit the field, such as
                    // an Integer for an int field; otherwise set throws IllegalArgumentException
                    // and the field is skipped.
                    f.set(realbean, json.get(f.getName()));   
                }
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return realbean;
    }
    
    private boolean isSelfDefineClass(Class<?> cls)
    {
        // True for any reference type whose name is outside java.lang and java.util, such as a
        // project bean. False for primitives, String, Integer and ArrayList.
        return Object.class.isAssignableFrom(cls) && 
               !cls.getName().matches("(java.lang.[0-9a-zA-Z]*)|(java.util.[0-9a-zA-Z]*)");
    }
    /*
     * bean中所有参数类型必须是简单类型或者是自定义对象类型
     */
    public JSONObject object2Json(Object javaBean)
    {
        assert (javaBean != null);
        // Stays null if the builder fails outside the handling of a single field.
        JSONObject rsp = null;
        JSONStringer jstringer = new JSONStringer();
        try 
        {
            // Opens the single JSON object for the bean; endObject below closes it.
            jstringer.object();
            Field fields[] = javaBean.getClass().getDeclaredFields();
            Class<?> tmpCls;
            for(Field f : fields)
            {
                f.setAccessible(true);
                tmpCls = f.getType();
                try
                {
                    // Nested beans are converted recursively; a null value is written as null.
                    if(isSelfDefineClass(tmpCls) || tmpCls.isMemberClass() || tmpCls.isLocalClass())
                    {
                        Object value = f.get(javaBean);
                        jstringer.key(f.getName()).value(value == null ? null : object2Json(value)); 
                    }
                    else
                    {
                        // Only non-bean types reach here, and lists among them are written as JSON
                        // arrays.
                        if(tmpCls.isAssignableFrom(List.class))
                        {
                            
                            List<Object> lst = (List<Object>)f.get(javaBean);
                            if(lst == null)
                            {
                                jstringer.key(f.getName()).value(null);
                                continue;
                            }
                            jstringer.key(f.getName()).array();
                            int len = lst.size();
                            Class<?> lcls = null;
                            Type t = f.getGenericType();
                            if(t instanceof ParameterizedType)
                            {
                                lcls = (Class<?>)((ParameterizedType)t).getActualTypeArguments()[0];
                            }
                            
                            // Elements are converted recursively only when the generic parameter
                            // names a bean class. Otherwise, as with List<String>, they are
                            // written as they are.
                            if(lcls != null && isSelfDefineClass(lcls))
                            {
                                for(int i = 0 ; i < len ; i++)
                                {
                                    jstringer.value(object2Json(lst.get(i)));
                                }
                            }
                            else
                            {
                                for(int i = 0 ; i < len ; i++)
                                {
                                    jstringer.value(lst.get(i));
                                }
                            }
                            jstringer.endArray();
                        }
                        else
                        {
                            // Primitives and library types are written as their raw field values.
                            jstringer.key(f.getName()).value(f.get(javaBean));
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
            jstringer.endObject();
            // The built text is parsed again so the caller gets a JSONObject rather than a string.
            rsp = new JSONObject(jstringer.toString());
        } 
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        return rsp;
    }
}
