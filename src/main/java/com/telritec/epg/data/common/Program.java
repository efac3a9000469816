/*
 * Programme entry carrying schedule times, channel identity and the linked wiki, with annotations
 * marking which fields serve as title, times, category, id and channel keys. Further Program
 * entries can nest in programList. posterToMap picks image URLs from screens and wikiCovers, and a
 * channel logo, when present, takes over the small image.
 */
package com.telritec.epg.data.common;

import com.telritec.data.annotation.Category;
import com.telritec.data.annotation.Id;
import com.telritec.data.annotation.Poster;
import com.telritec.data.annotation.Poster.KEY;
import com.telritec.data.annotation.Title;
import com.telritec.data.annotation.channel.ChannelCode;
import com.telritec.data.annotation.channel.ChannelId;
import com.telritec.data.annotation.channel.ChannelName;
import com.telritec.data.annotation.channel.ChannelNumber;
import com.telritec.data.annotation.channel.EndTime;
import com.telritec.data.annotation.channel.MediaId;
import com.telritec.data.annotation.channel.NextName;
import com.telritec.data.annotation.channel.StartTime;
import com.telritec.data.core.SrvData;

import java.util.HashMap;
import java.util.Map;

public class Program extends SrvData
{
    @Title
    private String title;
    
    @StartTime
    private String startTime;
    
    @EndTime
    private String endTime;
    
    @MediaId
    private String mediaId;
    
    @Category
    private String tag;
    
    private String[] tags;
    
    private String type;
    
    private Program[] programList;
    
    @NextName
    private String nextName;
    
    @ChannelId
    private String channelId;
    
    @ChannelCode
    private String channelCode;
    
    @ChannelName
    private String channelName;
    
    @ChannelNumber
    private String channelNumber;
    
    @NextName
    private String nextName_startTime;
    
    private String channelLogo;
    
    private String serviceId;
    
    @Id
    private String wikiId;
    
    private String wikiTitle;
    
    private WikiCover[] wikiCovers;
    
    private WikiScreen[] screens;
    
    private static final long serialVersionUID = 2079346683386729171L;
    
    public String getTitle()
    {
        return title;
    }
    
    public String getStartTime()
    {
        return startTime;
    }
    
    public String getEndTime()
    {
        return endTime;
    }
    
    public String getMediaId()
    {
        return mediaId;
    }
    
    public String getTag()
    {
        return tag;
    }
    
    public String[] getTags()
    {
        return tags;
    }
    
    public String getType()
    {
        return type;
    }
    
    public Program[] getProgramList()
    {
        return programList;
    }
    
    public String getNextName()
    {
        return nextName;
    }
    
    public String getChannelId()
    {
        return channelId;
    }
    
    public String getChannelCode()
    {
        return channelCode;
    }
    
    public String getChannelName()
    {
        return channelName;
    }
    
    public String getChannelNumber()
    {
        return channelNumber;
    }
    
    public String getChannelLogo()
    {
        return channelLogo;
    }
    
    public String getServiceId()
    {
        return serviceId;
    }
    
    public String getWikiId()
    {
        return wikiId;
    }
    
    public String getWikiTitle()
    {
        return wikiTitle;
    }
    
    public WikiCover[] getWikiCovers()
    {
        return wikiCovers;
    }
    
    public WikiScreen[] getScreens()
    {
        return screens;
    }
    
    /**
     * Unlike Wiki and Recommend, no array is sorted here, so the picks depend on the order the
     * server sent.
     */
    @Override
    @Poster("default.png")
    public Map<KEY, String> posterToMap()
    {
        final Map<KEY, String> posterMap = new HashMap<KEY, String>();
        
        // LARGE takes the last screen; with no screens the key is left out.
        if (screens != null && screens.length > 0)
        {
            posterMap.put(KEY.LARGE, screens[screens.length - 1].getUrl());
        }
        
        final WikiCover[] poster = getWikiCovers();
        
        if (poster != null && poster.length > 0)
        {
            // MIN takes the next-to-last cover, or the only one, and NORMAL the last: for covers
            // [a, b, c] the MIN index is 3 - 1 - 1 = 1, giving b; for one cover it is 1 - 1 - 0 =
            // 0.
            posterMap.put(KEY.MIN,
                    poster[poster.length - 1 - (poster.length != 1 ? 1 : 0)].getUrl());
            posterMap.put(KEY.NORMAL, poster[poster.length - 1].getUrl());
        }
        
        // A non-blank channel logo replaces whatever cover MIN got, so channel entries show their
        // logo as the small image; a logo of only spaces is ignored.
        if (channelLogo != null && channelLogo.trim().isEmpty() == false)
        {
            posterMap.put(KEY.MIN, channelLogo);
        }
        
        // The map is empty when there are no screens, covers or logo.
        return posterMap;
    }
}
