/*
 * Wiki entry describing a title with its info block, images, actors, recommendations and related
 * programme lists. The server may name the same data two ways: id or wikiId, title or wikiTitle,
 * posters or wikiCovers. Each pair's getter falls back to the other and keeps the result in its
 * own field. posterToMap builds the image map from the screens and the sorted covers.
 */
package com.telritec.epg.data.common;

import com.telritec.data.annotation.Category;
import com.telritec.data.annotation.Desc;
import com.telritec.data.annotation.Id;
import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.Poster.KEY;
import com.telritec.data.annotation.ServerData;
import com.telritec.data.annotation.Tag;
import com.telritec.data.annotation.Title;
import com.telritec.data.core.SrvData;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

@ServerData
public class Wiki extends SrvData
{
    
    @Id
    private String id;
    
    @Title
    private String title;
    
    @Category
    private String model;
    
    @Desc
    private String desc;
    
    @Tag
    private String[] tags;
    
    private WikiCover[] posters;
    
    private WikiScreen[] screens;
    
    private WikiInfo info;
    
    private Recommend[] recommends;
    
    private ActorInfo[] actorInfo;
    
    private Program[] backChannelList;
    
    private Program[] programs;
    
    private Program[] backPrograms;
    
    private Program[] livePrograms;
    
    private Recommend[] backRecommends;
    
    @Id
    private String wikiId;
    
    private WikiCover[] wikiCovers;

    @Title
    private String wikiTitle;
    
    private static final long serialVersionUID = -2393258927242025743L;
    
    public String getId()
    {
        return id;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getModel()
    {
        return model;
    }
    
    public String getDesc()
    {
        return desc;
    }
    
    public String[] getTags()
    {
        return tags;
    }
    
    public WikiInfo getInfo()
    {
        return info;
    }
    
    public WikiCover[] getPoster()
    {
        // When posters is null it is pointed at the wikiCovers array itself, so both fields then
        // share one array and sorting one sorts the other.
        posters = posters == null ? wikiCovers : posters;
            
        return posters;
    }
    
    public WikiScreen[] getScreens()
    {
        return screens;
    }
    
    public Recommend[] getRecommends()
    {
        return recommends;
    }
    
    public ActorInfo[] getActorInfo()
    {
        return actorInfo;
    }

    public Program[] getBackChannelList()
    {
        return backChannelList;
    }

    public Program[] getPrograms()
    {
        return programs;
    }

    public Program[] getBackPrograms()
    {
        return backPrograms;
    }

    public Program[] getLivePrograms()
    {
        return livePrograms;
    }

    public Recommend[] getBackRecommends()
    {
        return backRecommends;
    }

    public String getWikiId()
    {
        // A null or blank wikiId falls back to id and the choice is kept; getWikiTitle does the
        // same with title.
        wikiId = wikiId == null || wikiId.trim().isEmpty() ? id : wikiId;
        return wikiId;
    }

    public String getWikiTitle()
    {
        wikiTitle = wikiTitle == null || wikiTitle.trim().isEmpty() ? title : wikiTitle;
        return wikiTitle;
    }

    public WikiCover[] getWikiCovers()
    {
        // Only null counts as missing here, unlike the blank check used for the id and title
        // pairs.
        wikiCovers = wikiCovers == null ? posters : wikiCovers;
        return wikiCovers;
    }

    @Override
    @Poster("default.png")
    public Map<KEY, String> posterToMap()
    {
        final Map<KEY, String> posterMap = new HashMap<KEY, String>();
        
        // LARGE first comes from the last screen, in server order, since screens are not sorted.
        if (screens != null && screens.length > 0)
        {
            posterMap.put(KEY.LARGE, screens[screens.length - 1].getUrl());
        }
        
        // getPoster is called rather than reading posters so that the wikiCovers fallback applies.
        final WikiCover[] poster = getPoster();
        
        if (poster != null && poster.length > 0)
        {
            // Sorting ascending by size puts the chosen covers at the end, and it reorders the
            // stored array for every later reader.
            Arrays.sort(poster, new Comparator<WikiCover>()
            {
                
                @Override
                public int compare(WikiCover lhs, WikiCover rhs)
                {
                    return lhs.getSize().compareTo(rhs.getSize());
                }
            });
            
            // MIN uses the second largest cover when there is more than one
            posterMap.put(KEY.MIN,
                    poster[poster.length - 1 - (poster.length != 1 ? 1 : 0)].getUrl());
            // NORMAL takes the last cover, e.g. for sorted [a, b, c] MIN is b and NORMAL is c.
            posterMap.put(KEY.NORMAL, poster[poster.length - 1].getUrl());

            // The last cover fills LARGE only when the screens gave none or an empty URL.
            String large = posterMap.get(KEY.LARGE);
            if (large == null || large.isEmpty())
                posterMap.put(KEY.LARGE, poster[poster.length - 1].getUrl());
        }
        
        return posterMap;
    }
}
