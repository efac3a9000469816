/*
 * Fetches an HLS playlist over HTTP and turns it into a list of playable streams. parseURL opens
 * the link with 3-second timeouts and follows up to five 301/302 hops. On a final 200 it builds a
 * HostData from the final URL's directory and, when the path ends in ".m3u8", the body text;
 * otherwise the text is empty. parseM3U8 takes the original link, a base directory and playlist
 * text such as that pair. It emits one Stream per #EXT-X-STREAM-INF variant, or a single Stream
 * for the original link when there is no text, the text is a media playlist, or reading fails
 * first.
 */
package com.telritec.ott.live.player;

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

    //原始带有播放码率链接
    public static AvitVideoView.HostData  parseURL(String urlString)
    {

        // Declared outside the try so the finally block can close both, whichever path leaves the
        // method.
        HttpURLConnection conn = null;
        BufferedReader br = null;

        AvitVideoView.HostData m3u8Data;
        // Collects the body line by line; it stays empty when the final URL is not an .m3u8 path.
        StringBuffer sb = new StringBuffer();
        try
        {
            URL url = new URL(urlString);
            Log.d("parseURL",  url.getHost());
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);

            int http_rsp_code = conn.getResponseCode();
            // Each 301/302 opens the Location target and uses up one of five tries. Reaching zero
            // returns null, unless the fifth reopened connection answered 200.
            int loopcount = 5;
            while (loopcount > 0)
            {
                //HTTP 301/302
                if ((http_rsp_code == HttpURLConnection.HTTP_MOVED_PERM)
                        || (http_rsp_code == HttpURLConnection.HTTP_MOVED_TEMP))
                {
                    Log.d("parseURL", conn.getURL().getHost());
                    URL target = new URL(conn.getURL(), conn.getHeaderField("Location"));
                    // The previous connection is released before its variable is overwritten by
                    // the next hop.
                    conn.disconnect();
                    conn = (HttpURLConnection)target.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    http_rsp_code = conn.getResponseCode();
                    //最多支持5级跳转
                    loopcount--;
                }
                else
                {
                    break;
                }
            }

            // A non-200 code reached any other way falls through to the else branch below and also
            // returns null.
            if (loopcount == 0 && http_rsp_code != HttpURLConnection.HTTP_OK)
            {
                Log.e("parseURL", "TOO MORE HTTP redirect !!!");
                return null;
            }

            //返回200
            if (http_rsp_code == HttpURLConnection.HTTP_OK)
            {
                //整个URL
                String fullUrl = conn.getURL().getProtocol() + "://"
                        + conn.getURL().getAuthority()
                        + conn.getURL().getPath();
                String realAddr = fullUrl.substring(0, fullUrl.lastIndexOf("/"));

                //若URL不是以M3U8格式结尾，则可能返回的链接是HTTP或者其他段
                String urlWithoutQuery = fullUrl;
                if (fullUrl.indexOf("?") > 0)
                {
                    int len = fullUrl.indexOf("?");
                    urlWithoutQuery = fullUrl.substring(0, len);
                }

                // Only playlist paths are read; e.g. a final ".../seg.ts" yields empty text, which
                // parseM3U8 treats as one stream at the original link.
                if (urlWithoutQuery.endsWith(".m3u8"))
                {
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String temp = "";

                    while ((temp = br.readLine()) != null)
                    {
                        // Lines are rejoined with CRLF so parseM3U8 can split them again with
                        // readLine.
                        sb.append(temp).append("\r\n");
                    }

                    m3u8Data = new AvitVideoView.HostData(realAddr, sb.toString());
                }
                else
                {
                    m3u8Data = new AvitVideoView.HostData(realAddr, "");
                }
            }
            else
            {
                return null;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // Runs on every exit, including the early null returns, so the reader and the last
            // connection are always closed.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (conn != null)
            {
                conn.disconnect();
            }
        }

        return m3u8Data;
    }

    /**
     * urlString is the fallback single-stream link, host the base for relative entries, and url
     * holds the playlist text itself, not a link.
     */
    public static List<AvitVideoView.Stream> parseM3U8(String urlString, String host,String url)
    {
        BufferedReader br = null;
        List<AvitVideoView.Stream> streamList = new ArrayList<AvitVideoView.Stream>();

        // No text, as from a non-.m3u8 target, means the source itself is played as one stream.
        if (TextUtils.isEmpty(url))
        {
            AvitVideoView.Stream stream = new AvitVideoView.Stream();
            stream.url = urlString;
            streamList.add(stream);
            return streamList;
        }
        try
        {
            br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(url.getBytes("UTF-8"))));
            String line = null;
            // last non-empty stream line, used when the following line is empty
            String tmpStr = null;

            while((line = br.readLine()) != null)
            {
                if (line.startsWith("#EXTM3U"))
                {
                    Log.d("parseM3U8URL", "m3u8 start tag : #EXTM3U");
                    continue;
                }

                if (line.startsWith("#EXT-X-STREAM-INF"))
                {
                    Log.d("parseM3U8URL", "multi rate : " + line);
                    // Splitting on colon or comma isolates attributes, e.g.
                    // "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000" gives the token
                    // "BANDWIDTH=800000", hence bandwidth 800000.
                    String[] array = line.split(":|,");
                    int bandwidth = 0;
                    for (String tmp : array) {
                        System.out.println(tmp.trim());
                        if (tmp.trim().startsWith("BANDWIDTH")) {
                            String[] subarray = tmp.trim().split("=");
                            if ((subarray != null) && (subarray.length >= 2)) {
                                // The variant's URI line is consumed here, so the outer loop never
                                // sees it as a tag line.
                                String m3u8Url = br.readLine();
                                if (m3u8Url != null && m3u8Url.trim().length() != 0) {
                                    tmpStr = m3u8Url.trim();
                                } else {
                                    // A blank or missing URI line reuses the last non-empty URI
                                    // taken from an earlier variant.
                                    m3u8Url = tmpStr;
                                }
                                System.out.println(subarray[1] + "-->" + m3u8Url);
                                bandwidth = Integer.valueOf(subarray[1]);
                                AvitVideoView.Stream stream = new AvitVideoView.Stream();
                                stream.bandwidth = bandwidth;
                                if (!URLUtil.isValidUrl(m3u8Url)) {
                                    if (m3u8Url != null && m3u8Url.startsWith("/")) {
                                        m3u8Url = new URL(new URL(host), m3u8Url).toString();
                                    } else {
                                        m3u8Url = host + "/" + m3u8Url;
                                    }
                                }
                                stream.url = m3u8Url;

                                streamList.add(stream);
                            }
                        }
                    }
                    continue;
                }
                // A media-sequence tag marks a media playlist rather than a master, so the
                // original link is the single stream and reading stops.
                if (line.startsWith("#EXT-X-MEDIA-SEQUENCE"))
                {
                    AvitVideoView.Stream stream = new AvitVideoView.Stream();
                    stream.url = urlString;
                    streamList.add(stream);
                    break;
                }
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Variants already collected are kept; the fallback stream is added only when none
            // were found.
            if(streamList.isEmpty())
            {
                AvitVideoView.Stream stream = new AvitVideoView.Stream();
                stream.url = urlString;
                streamList.add(stream);
            }

        }
        finally {
            try {
                if(br!=null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Text with neither a variant nor a media-sequence tag yields an empty list.
        return streamList;

    }

}
