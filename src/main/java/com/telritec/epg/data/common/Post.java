/*
 * Builds one API request from device, user and developer identity plus an action name and a
 * parameter map. Callers set the action and parameters first, then pass the object to send. send
 * turns every field into JSON with Gson and posts it through HttpUtils, asking for the reply as
 * the given Rsp subclass.
 */
package com.telritec.epg.data.common;

import com.telritec.epg.net.HttpUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class Post
{
    Device device;
    
    User user;
    
    Developer developer;
    
    private String action;
    
    /**
     * Keys here become members of the param object; putting the same key again replaces the
     * earlier value.
     */
    private Map<String, Object> param = new HashMap<String, Object>();
    
    /**
     * @param dnum
     *            设备唯一号
     * @param userid
     *            账号
     */
    public Post(String dnum, String userid)
    {
        super();
        device = new Device(dnum);
        user = new User(userid);
        developer = new Developer("YOUR_API_KEY", "YOUR_SECRET_KEY");
    }
    
    /**
     * @param dnum
     *            设备唯一号
     * @param userid
     *            账号
     * @param apikey
     *            开发者apikey
     * @param secretkey
     *            开发者secretkey
     */
    public Post(String dnum, String userid, String apikey, String secretkey)
    {
        super();
        device = new Device(dnum);
        user = new User(userid);
        developer = new Developer(apikey, secretkey);
    }
    
    /**
     * key value 参数
     * 
     * @param key
     * @param obj
     *            兼容 String Integer Boolean
     */
    public void putParam(String key, Object obj)
    {
        param.put(key, obj);
    }
    
    public void putParam(Map<String, Object> map)
    {
        param.putAll(map);
    }
    
    public void setAction(String action)
    {
        this.action = action;
    }
    
    public String getAction()
    {
        return action;
    }
    
    /**
     * Static, so the post is passed in; the return type follows cls, e.g. Channels.class gives a
     * Channels.
     */
    public static <T extends Rsp> T send(Post post, Class<T> cls)
    {
        Gson gson = new Gson();
        return HttpUtils.sendPost(gson.toJson(post), cls);
    }
    
}
