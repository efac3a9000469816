/*
 * Recommended item that may identify its wiki under wikiId, wiki_id or mediaId, all three marked
 * @Id; getWikiId resolves them in that order. posterToMap chooses image URLs from the posters
 * array, falling back to screens, and lets a valid pic URL override the small and normal sizes.
 */
package com.telritec.epg.data.common;

import android.webkit.URLUtil;

import com.telritec.data.annotation.Category;
import com.telritec.data.annotation.Id;
import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.Poster.KEY;
import com.telritec.data.annotation.ServerData;
import com.telritec.data.annotation.Title;
import com.telritec.data.core.SrvData;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

@ServerData
public class Recommend extends SrvData
{
    
    @Id
    private String wikiId;
    
    @Id
    private String wiki_id;
    
    @Category
    private String model;
    
    @Title
    private String title;
    
    @Id
    private String mediaId;
    
    private String pic;
    
    private WikiCover[] posters;
    
    private WikiScreen[] screens;
    
    private static final long serialVersionUID = -1145437153197241769L;
    
    public String getWikiId()
    {
        // Each null or blank candidate passes to the next and the result is stored back in wikiId:
        // with wikiId null, wiki_id null and mediaId "m1", the result is "m1".
        wikiId = wikiId == null || wikiId.trim().isEmpty() ? wiki_id : wikiId;
        wikiId = wikiId == null || wikiId.trim().isEmpty() ? mediaId : wikiId;
        return wikiId;
    }
    
    public String getModel()
    {
        return model;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getPic()
    {
        return pic;
    }
    
    public WikiCover[] getPosters()
    {
        return posters;
    }
    
    public WikiScreen[] getScreens()
    {
        return screens;
    }
    
    @Override
    @Poster("default.png")
    public Map<KEY, String> posterToMap()
    {
        final Map<KEY, String> posterMap = new HashMap<KEY, String>();
        
        final WikiCover[] poster = getPosters();
        
        if (poster != null && poster.length > 0)
        {
            // Sorting reorders the posters field in place, ascending by size, so the last element
            // ranks highest and the one before it next.
            Arrays.sort(poster, new Comparator<WikiCover>()
            {
                
                @Override
                public int compare(WikiCover lhs, WikiCover rhs)
                {
                    return lhs.getSize().compareTo(rhs.getSize());
                }
            });
            // MIN gets the next-to-last, or the only, entry; NORMAL and LARGE both get the last.
            posterMap.put(KEY.MIN,
                    poster[poster.length - 1 - (poster.length != 1 ? 1 : 0)].getUrl());
            posterMap.put(KEY.NORMAL, poster[poster.length - 1].getUrl());
            posterMap.put(KEY.LARGE, poster[poster.length - 1].getUrl());
        }
        else if (screens != null && screens.length > 0)
        {
            // Screens are used only when there are no posters; their sizes are strings compared
            // character by character, so "180" sorts before "90".
            Arrays.sort(screens, new Comparator<WikiScreen>()
            {
                
                @Override
                public int compare(WikiScreen lhs, WikiScreen rhs)
                {
                    return lhs.getSize().compareTo(rhs.getSize());
                }
            });
            posterMap.put(KEY.MIN,
                    screens[screens.length - 1 - (screens.length != 1 ? 1 : 0)].getUrl());
            posterMap.put(KEY.NORMAL, screens[screens.length - 1].getUrl());
            posterMap.put(KEY.LARGE, screens[screens.length - 1].getUrl());
        }
        
        // A pic that passes Android's URLUtil.isValidUrl replaces NORMAL and MIN but leaves LARGE
        // from the arrays.
        if (pic != null && pic.trim().isEmpty() == false && URLUtil.isValidUrl(pic))
        {
            posterMap.put(KEY.NORMAL, pic);
            posterMap.put(KEY.MIN, pic);
        }
        
        return posterMap;
    }
}
