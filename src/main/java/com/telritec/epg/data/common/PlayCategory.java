package com.telritec.epg.data.common;

/**
 * One tile of the look-back category grid: the title and its two icons (drawable ids as text).
 */
public class PlayCategory
{
    private String icon;
    
    private String icon_sel;
    
    private String title;
    
    public String getIcon()
    {
        return icon;
    }
    
    public void setIcon(String icon)
    {
        this.icon = icon;
    }
    
    public String getIcon_sel()
    {
        return icon_sel;
    }
    
    public void setIcon_sel(String icon_sel)
    {
        this.icon_sel = icon_sel;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
}
