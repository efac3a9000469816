/*
 * Plain holder for one channel entry as returned in Channels: tuning data (frequency, symbol rate,
 * service id), the current and next programme, and the linked wiki with its cover and screen
 * images. Its fields are private with getters only, so Gson fills them by field name when the
 * enclosing response is parsed.
 */
package com.telritec.epg.data.common;

public class ChannelInfo
{
    private String channelId;
    
    private String name;
    
    private String number;
    
    private String frequency;
    
    private String symbolRate;
    
    private String serviceId;
    
    /**
     * type and curType are arrays, so the JSON must carry lists under these keys.
     */
    private String[] type;
    
    private String logo;
    
    private String curName;
    
    private String[] curType;
    
    private String startTime;
    
    private String endTime;
    
    private String nextName;
    
    private String wikiId;
    
    private String wikiTitle;
    
    private WikiCover[] wikiCovers;
    
    private WikiScreen[] wikiScreens;
    
    public String getChannelId()
    {
        return channelId;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getNumber()
    {
        return number;
    }
    
    public String getServiceId()
    {
        return serviceId;
    }
    
    public String getFrequency()
    {
        return frequency;
    }
    
    public String getSymbolRate()
    {
        return symbolRate;
    }
    
    /**
     * Getters hand out the arrays themselves, so changes made by callers show up in this object.
     */
    public String[] getType()
    {
        return type;
    }
    
    public String getLogo()
    {
        return logo;
    }
    
    public String getCurName()
    {
        return curName;
    }
    
    public String[] getCurType()
    {
        return curType;
    }
    
    public String getStartTime()
    {
        return startTime;
    }
    
    public String getEndTime()
    {
        return endTime;
    }
    
    public String getNextName()
    {
        return nextName;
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
    
    public WikiScreen[] getWikiScreens()
    {
        return wikiScreens;
    }
}
