/*
 * Fetches a URL over HttpURLConnection, following up to five redirects, and reads the body only
 * when the final path ends in .m3u8; parseM3U8 then turns a master playlist into Stream variants
 * with bandwidth and absolute URL. parseURL returns null on I/O errors, too many redirects or a
 * non-OK response, while parseM3U8 always returns at least one stream, falling back to the
 * original URL.
 */
package com.telritec.ott.player.view;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class M3U8 {

	/**
	 * 解析网络地址信息
	 */
	public static AvitVideoView.HostData parseURL(String surl) {

		HttpURLConnection con = null;
		BufferedReader br = null;
		try {

			URL url = new URL(surl);
			Log.d("parseURL", url.getHost());
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(3*1000);  
			con.setReadTimeout(3*1000);
			int responseCode = con.getResponseCode();
			int counter = 5;
			while((responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) && counter > 0)  {
				// Location is resolved against the current URL, so relative redirects work; each
				// hop uses fresh 3 s timeouts.
				url = new URL(url, con.getHeaderField("Location"));
				Log.d("parseURL", url.getHost());
				con.disconnect();
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(3*1000);
				con.setReadTimeout(3*1000);
				responseCode = con.getResponseCode();
				counter--;
			}
			if(counter == 0 && responseCode != HttpURLConnection.HTTP_OK){
				Log.e("parseURL", "TOO MORE HTTP redirect !!!");
				return null;
			}
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String content = "";

				// 重定向地址
				url = con.getURL();
				String realAddr = url.getProtocol() + "://" + url.getAuthority() + url.getPath();
				String tmpUrl = realAddr;
				realAddr = realAddr.substring(0, realAddr.lastIndexOf("/"));
				int idx = tmpUrl.indexOf("?");
				if(idx >0)
					tmpUrl = tmpUrl.substring(0, idx);
				if (!tmpUrl.endsWith(".m3u8")) {
					// Empty content makes parseM3U8 return a single stream with the original URL.
					return new AvitVideoView.HostData(realAddr, "");
				}
				br = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String tmpStr= "";
				while ((tmpStr = br.readLine()) != null) {
					sb.append(tmpStr).append("\r\n");
				}
				content = sb.toString();

				return new AvitVideoView.HostData(realAddr, content);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return null;
	}

	/**
	 * 传入实际网络地址 执行m3u8解析
	 */
	public static List<AvitVideoView.Stream> parseM3U8(String m3u8URL, String host, String content) {
		BufferedReader br = null;
		List<AvitVideoView.Stream> ret = new ArrayList<>();

		if (TextUtils.isEmpty(content)) {
			AvitVideoView.Stream s = new AvitVideoView.Stream();
			s.url = m3u8URL;
			ret.add(s);

		} else {
			try {
				br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content.getBytes("UTF-8"))));
				String str = "";
				String priName = null;

				while ((str = br.readLine()) != null) {

					if (str.startsWith("#EXTM3U")) {
						Log.d("parseM3U8URL", "m3u8 start tag : #EXTM3U");
						continue;
					}
					if (str.startsWith("#EXT-X-STREAM-INF")) {
						Log.d("parseM3U8URL", "multi rate : " + str);
						// Splits on colon or comma; e.g.
						// "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000" yields a
						// BANDWIDTH=800000 token giving 800000. The next line is consumed as the
						// variant URI, and a blank one reuses the previous URI.
						String[] token = str.split(":|,");
						for (String tmp : token) {
							System.out.println(tmp.trim());
							if (tmp.trim().startsWith("BANDWIDTH")) {
								String[] bandwidth = tmp.trim().split("=");
								if(bandwidth != null && bandwidth.length >= 2) {
									String t = br.readLine();
									if(t != null && t.trim().length() != 0) {
										priName = t.trim();
									} else {
										t = priName;
									}
									System.out.println(bandwidth[1] + "-->" + t);
									int bd = Integer.valueOf(bandwidth[1]);
									AvitVideoView.Stream s = new AvitVideoView.Stream();
									s.bandwidth = bd;
									s.url = URLUtil.isValidUrl(t) ? t : t != null && t.startsWith("/") ? new URL(new URL(host), t).toString() : host + "/" + t;
									ret.add(s);

								}
							}
						}
						continue;
					}
					// A media-sequence tag marks a media playlist, so the original URL is played
					// as one stream and reading stops.
					if(str.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
						AvitVideoView.Stream s = new AvitVideoView.Stream();
						s.url = m3u8URL;
						ret.add(s);
						break;
					}
				}
				// 未解析出任何码流时使用原地址播放
				if(ret.isEmpty()) {
					AvitVideoView.Stream s = new AvitVideoView.Stream();
					s.url = m3u8URL;
					ret.add(s);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Variants parsed before the error are kept; the original URL is added only if
				// none were found.
				if(ret.isEmpty()) {
					AvitVideoView.Stream s = new AvitVideoView.Stream();
					s.url = m3u8URL;
					ret.add(s);
				}
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}
}
