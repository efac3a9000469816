/*
 * Splits a semicolon-separated list of poster URLs into a fresh map keyed small, normal and large,
 * assigning the URLs to those keys in that order.
 */
package com.telritec.ott.data.bean.operation;

import java.util.Hashtable;
import java.util.Map;

/**
 * 解析不同分辨率的海报地址和分辨率封装成map
 * 
 *
 */
public class SplitUrlDip2Map {
	
	public static final String SMALL = "small";
	public static final String NORMAL = "normal";
	public static final String LARGE = "large";
	/**
	 * 返回封装了地址和分辨率的Map集合
	 * 
	 */
	public static Map<String, String> getPostUrlMap(String mUrlStrs,String mDipStrs) {
		
		// mDipStrs is never read, so the keys always come from the three constants. Given "a;b",
		// small gets a, while normal and large both get b, because missing positions reuse the
		// last URL. URLs beyond the third are ignored.
		String[] urls = mUrlStrs.split(";");
		String[] dips = {SMALL, NORMAL, LARGE};
			
		int urls_length = urls.length;
		int dips_length = dips.length;
		
		// 每次请求都使用新的Map, 不影响上次返回的地址信息
		Map<String, String> urlMap = new Hashtable<String, String>(3);
		
		for (int i=0; i<3; i++) {
			int urls_index = i>=urls_length ? (urls_length-1) : i;
			int dips_index = i>dips_length ? (dips_length-1) : i;
			urlMap.put(dips[dips_index], urls[urls_index]);
			
		}
		return urlMap;
	}	
}
