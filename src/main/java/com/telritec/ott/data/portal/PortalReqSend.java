/*
 * Turns a request object into a portal GET URL, fetches it, and returns the DataArea object of the
 * JSON reply, backed by an in-memory cache. The URL is the portal address plus the request class's
 * simple name, followed by each non-null declared field. send hashes that URL with MD5. For
 * cacheable requests it reuses the stored reply when the hash last recorded for that request class
 * matches; otherwise it calls reqSend and records the new reply.
 */
package com.telritec.ott.data.portal;

import android.text.TextUtils;

import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.data.portal.exception.PortalException;
import com.telritec.ott.data.portal.req.portal_req_inf;
import com.telritec.ott.log.AvitLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PortalReqSend {
	private static final String LOG_TAG = "PortalReqSend";
	
	/**
	 * cacheMap maps a URL's MD5 to its reply, and entries are only ever added or replaced.
	 * cacheMethod maps a request class's simple name to the MD5 of its latest recorded URL. Both
	 * maps are static, so all instances share them.
	 */
	private static ConcurrentHashMap<String, Object> cacheMap = new ConcurrentHashMap<String, Object>();
	private static ConcurrentHashMap<String, String> cacheMethod = new ConcurrentHashMap<String, String>();  
	
	public JSONObject send(portal_req_inf req) throws PortalException{
		if(null==req){
			throw new PortalException("PortalReqSend Send: the parameters req is null!!!");
		}
		String str = genSendUrl(req);
		JSONObject rsp = null;
		AvitLog.i(LOG_TAG, "genSendStr: " + str);
		
		if(null!=str){
			String strMd5 = Md5Tool.stringToMD5(str);
			String method = cacheMethod.get(req.getClass().getSimpleName());
			// A hit needs a cacheable request and a recorded MD5 for its class that equals this
			// URL's MD5. For example, the same class asked for another page produces a new MD5,
			// misses, and then replaces the record.
			if(req.isCache() && !TextUtils.isEmpty(method) && method.equals(strMd5)){
				rsp = (JSONObject)cacheMap.get(strMd5);
			}
			if(null==rsp){
				// The class's record is removed first so that putIfAbsent below stores the new
				// MD5. If the fetch fails, the class is left with no record and the next call
				// fetches again. Non-cacheable requests are still recorded here.
				cacheMethod.remove(req.getClass().getSimpleName());
				rsp = reqSend(str);
				if(null!=rsp){
					// If this MD5 was stored before, the newer response replaces it and is what
					// later cache hits return.
					cacheMap.put(strMd5, rsp);
					cacheMethod.putIfAbsent(req.getClass().getSimpleName(), strMd5);
				}
			}
			
		}
		return rsp;
	}
	
	private String genSendUrl(portal_req_inf req){
		String ret = null;
		// An invalid request yields null, and send then skips fetching and returns null.
		if(req.isValid()){
			String retStr = PortalDeal.PORTALINNERADDR + req.getClass().getSimpleName();
			// Only fields declared on the request class itself are used, not inherited ones. Their
			// order, and so the parameter order, follows what reflection returns.
			Field[] fields=req.getClass().getDeclaredFields();
			try {
				for(Field f : fields ){
					f.setAccessible(true);
					// Null fields and serialVersionUID are skipped. A field named MAP is appended
					// raw, without & or encoding, so its value must already be query text. Every
					// other field adds &name= plus its UTF-8 URL-encoded string, so a field page
					// holding 2 adds &page=2.
					if(null!=f.get(req) && !f.getName().equals("serialVersionUID")){
					   if(f.getName().equals("MAP")){
						   retStr= retStr+f.get(req);
					   }else{
						   retStr= retStr  + "&"+  f.getName()   + "=" +  URLEncoder.encode(f.get(req)+"", "UTF-8");
					   }
					}
					
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				retStr=null;
				AvitLog.e(LOG_TAG, "IllegalArgumentException :" + e.getMessage());	
				return retStr;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				AvitLog.e(LOG_TAG, "IllegalAccessException :" + e.getMessage());
				retStr=null;
				return retStr;
			} catch (UnsupportedEncodingException e) {
				AvitLog.e(LOG_TAG, "IllegalAccessException :" + e.getMessage());
				retStr=null;
				return retStr;
			}
			ret = retStr.trim();	
		}
		return ret;
	}
	
	 public JSONObject reqSend(String url){
		    
		    JSONObject json_object = null;
		    HttpGet request = new HttpGet(url);
		    try {
		      // A new client is built for each call with 3000 ms connect and read timeouts and a
		      // 3000-byte socket buffer, so a slow portal fails fast and returns null.
		      HttpClient httpClient = new DefaultHttpClient();
		      HttpParams httpParams = httpClient.getParams();
		      HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		      HttpConnectionParams.setSoTimeout(httpParams, 3000);
		      HttpConnectionParams.setSocketBufferSize(httpParams, 3000);
		      HttpResponse response = httpClient.execute(request);
		      // Only status 200 is parsed. The body must be a JSON object containing a DataArea
		      // object; otherwise the JSON exception is caught and null is returned.
		      if (response.getStatusLine().getStatusCode() == 200) {
		   
		        String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			      AvitLog.e(LOG_TAG,  " json Object:::::" + strResult);
		        JSONObject object = new JSONObject(strResult);
		        json_object = object.getJSONObject("DataArea");
		      } else {
		        AvitLog.e(LOG_TAG,  " reqSend rsp code: " + response.getStatusLine().getStatusCode());
		      }
		    } catch (ClientProtocolException e) {
		      e.printStackTrace();
		      AvitLog.e(LOG_TAG,  "ClientProtocolException : " + e.getMessage());
		    } catch (IOException e) {
		      e.printStackTrace();
		      AvitLog.e(LOG_TAG,  "IOException : " + e.getMessage());
		    } catch (RuntimeException e) {
		      e.printStackTrace();
		    } catch (Exception e) {
		      e.printStackTrace();
		      AvitLog.e(LOG_TAG,  "Exception : " + e.getMessage());
		    } finally {
		      // Aborting in finally ends the request on every path, so its connection is not left
		      // open.
		      if (request != null && !request.isAborted()) {
		        request.abort();
		      }
		    }
		    return json_object;
	  }

	private void saveJsonObject(String cacheName, JSONObject jsonObject){
		
	}
	
	private JSONObject readJsonFromDisk(String cacheName){
		return null;
	}

}
