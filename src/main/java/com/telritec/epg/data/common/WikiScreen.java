/*
 * Single screenshot image with a size label and a URL, found in the screens arrays of Wiki,
 * Program and Recommend.
 */
package com.telritec.epg.data.common;

import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.Poster.KEY;
import com.telritec.data.annotation.ServerData;
import com.telritec.data.core.SrvData;

import java.util.HashMap;
import java.util.Map;

@ServerData
public class WikiScreen extends SrvData
{
    private String size;
    
    private String url;
    
    private static final long serialVersionUID = 2122005735155014283L;

    public String getSize()
    {
        return size;
    }
    
    public String getUrl()
    {
        return url;
    }

    @Override
    @Poster("default.png")
    public Map<KEY, String> posterToMap()
    {
        // The same URL goes under all three keys; capacity 3 matches the three entries.
        final Map<KEY, String> map = new HashMap<KEY, String>(3);
        map.put(KEY.LARGE, url);
        map.put(KEY.NORMAL, url);
        map.put(KEY.MIN, url);
        return map;
    }
}
