/*
 * Converts a portal reply JSON object into an instance of the requested class by turning it back
 * into text and handing it to Gson. A null argument raises PortalException, while a Gson failure
 * is printed and yields null.
 */
package com.telritec.ott.data.portal;

import com.telritec.ott.data.portal.exception.PortalException;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 根据json来解析数据
 *
 */
public class PortalRspParse {
	private static final String LOG_TAG = "PortalRspParse";

    public <T> T parse(JSONObject jsonObject, Class<T> cls)throws PortalException{
    	if(null==jsonObject){
    		throw new PortalException("PortalRspParse parse: the parameters jsonObject is null!!!");
    	}
    	
    	if(null==cls){
    		throw new PortalException("PortalRspParse parse: the parameters cls is null!!!");
    	}
        T ret  = null;
        try {
        	Gson gson = new Gson();
			ret = gson.fromJson(jsonObject.toString(), cls);
		} catch (Exception e) {
			e.printStackTrace();
		}        
        return ret;
    }
}
