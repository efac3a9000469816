/*
 * Sends a request body to the EPG server by HTTP POST and turns the reply into a Rsp subclass.
 * sendPost reads the server address from OptPreferences, writes the body, and on a 200 reply
 * collects the body text and hands it to parseJson. parseJson builds an instance of the requested
 * class and calls that instance's own parseJson. Caught exceptions and non-200 replies come back
 * to the caller as null.
 */
package com.telritec.epg.net;

import com.telritec.epg.data.common.Post;
import com.telritec.epg.data.common.Rsp;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.log.AvitLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public static <T extends Rsp> T sendGet(Post post, Class<T> clazz) {
        return null;
    }

    public static <T extends Rsp> T sendPost(String postInfo, Class<T> clazz) {

        HttpURLConnection localHttpURLConnection = null;
        DataOutputStream localDataOutputStream = null;
        BufferedReader localBufferedReader = null;
        try {
            AvitLog.i(TAG, postInfo);
            // The address comes from the "epgAddress" preference, with a built-in default when
            // unset; the body is posted to that address as is, with no path appended.
            String baseUrl = OptPreferences.getInstance().getString("epgAddress", "http://epg.example:8080/Epg");
            URL url = new URL(baseUrl);
            localHttpURLConnection = (HttpURLConnection) url.openConnection();
            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.setDoOutput(true);
            // Connecting may take up to 5 s and each read up to 8 s; a timeout throws, and the
            // catch below turns that into a null result.
            localHttpURLConnection.setConnectTimeout(5000);
            localHttpURLConnection.setReadTimeout(8000);
            localHttpURLConnection.setRequestMethod("POST");
            localHttpURLConnection.setUseCaches(false);
            localHttpURLConnection.connect();

            localDataOutputStream = new DataOutputStream(localHttpURLConnection.getOutputStream());

            localDataOutputStream.write(postInfo.getBytes());

            localDataOutputStream.flush();
            localDataOutputStream.close();
            // Despite its name, length holds the HTTP status code; any status other than 200
            // returns null without reading the body.
            int length = localHttpURLConnection.getResponseCode();
            AvitLog.i(TAG, "resultCode:" + length);
            if (200 != length) {
                return null;
            }
            StringBuffer localStringBuffer = new StringBuffer();
            String str = new String();

            localBufferedReader = new BufferedReader(new InputStreamReader(
                    localHttpURLConnection.getInputStream(), "UTF-8"));

            // Lines are joined without their line breaks, so a multi-line reply reaches parseJson
            // as one line; end of stream triggers parsing and the return.
            while (true) {
                if ((str = localBufferedReader.readLine()) == null) {
                    localBufferedReader.close();
                    T clientRsp = parseJson(localStringBuffer.toString(), clazz);
                    return clientRsp;
                }

                localStringBuffer.append(str);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AvitLog.e(TAG, "send post request error!" + e);
        } finally {
            if (localDataOutputStream != null) {
                try {
                    localDataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (localHttpURLConnection != null)
                localHttpURLConnection.disconnect();
        }

        return null;
    }

    /**
     * Creates a T through its no-argument constructor and lets that instance's parseJson produce
     * the result, cast to T. Instantiation or access failures yield null, while exceptions from
     * parseJson itself propagate, and sendPost's catch turns them into null.
     */
    public static <T extends Rsp> T parseJson(String jsonStr, Class<T> clazz) {
        try {
            T t = clazz.newInstance();
            AvitLog.i("HttpUtils", jsonStr);
            t = (T) t.parseJson(jsonStr);
            return t;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
