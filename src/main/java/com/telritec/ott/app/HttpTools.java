/*
 * Fetches update metadata over HTTP and maps it to UpdateBean objects. getUpdateInfo calls
 * getUpadateJsonFromInternet for the DataArea JSON object, then Gson converts that text through
 * DataArea. Any failure is caught and reaches the caller as a null list. A separate helper streams
 * a URL response into a temp file.
 */
package com.telritec.ott.app;

import android.util.Log;

import com.telritec.ott.log.AvitLog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpTools {
	/**
	 * Returns null when the request fails, the status is not 200 or the body is missing. Gson
	 * parses the JSON's string form again into DataArea.
	 */
	public List<UpdateBean> getUpdateInfo(String strUrl){
		JSONObject json = getUpadateJsonFromInternet(strUrl);
		
		Gson gson = new Gson();
		List<UpdateBean> listOfAppInfo = null ;
		if (json != null){
			DataArea d = gson.fromJson(json.toString(), DataArea.class);
			listOfAppInfo =  d.getListOfAppInfo();
		}
		
		return listOfAppInfo;
	}
	
	private JSONObject getUpadateJsonFromInternet(String serverURl){
		HttpGet request = null;
		HttpResponse httpResponse = null;
		HttpEntity entity = null;
		JSONObject json = null;
		
		request = new HttpGet(serverURl);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			// Both the connect and the read timeouts are 3 seconds, which limits how long the
			// update thread can block.
			HttpConnectionParams.setConnectionTimeout(params, 3000);
			HttpConnectionParams.setSoTimeout(params, 3000);
			HttpConnectionParams.setSocketBufferSize(params, 2048);
			httpResponse = httpClient.execute(request);
			if(httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
				entity = httpResponse.getEntity();
				
				if(entity !=null){
					String strEntity = EntityUtils.toString(entity);
					// Takes the ISO-8859-1 bytes of the body string, decodes them again with the
					// platform default charset, and trims whitespace before parsing.
					String tmp = new String(strEntity.getBytes("ISO8859_1")).trim();
					AvitLog.d("Update", "JSON==>" + tmp);
					// Only the DataArea member of the top-level object is kept; a missing key
					// throws and yields null.
					json = new JSONObject(tmp).getJSONObject("DataArea");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs after success and failure alike, so the request is always aborted.
			request.abort();
			request = null;
		}
		return json;
	}
	
	
	/**
	 * POSTs to path and copies the response into a new temp file under dir. Returns that file, or
	 * null after any exception.
	 */
	private File getDataSource(String path,String prefix, String suffix, File dir) {

		File myTempFile = null;
		FileOutputStream fos = null;
		URL myURL = null;
		HttpURLConnection conn = null;
		InputStream input = null;
		try {
			myURL = new URL(path);
			conn = (HttpURLConnection) myURL.openConnection();
			conn.setRequestMethod("POST");
			input = conn.getInputStream();

			if (input == null) {
				throw new RuntimeException("stream is null");
			}

			myTempFile = File.createTempFile(prefix, suffix, dir);
			fos = new FileOutputStream(myTempFile);
			byte[] temp = new byte[128];
			int i = 0;

			// Copies in 128-byte chunks and stops when read returns -1 (or 0).
			while ((i = input.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.flush();
		} catch (Exception e) {
			Log.e("avitDownLoad", "downloading apk file exception");
			myTempFile = null;
		} finally {

			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
			}

			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return myTempFile;

	}
}
