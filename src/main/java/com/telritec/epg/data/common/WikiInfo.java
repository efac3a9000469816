/*
 * Descriptive details of a wiki entry. alias, starring, writer, director and distributor are held
 * as Object because each may arrive as one string or as a list; with Gson a JSON string becomes a
 * String and a JSON array an ArrayList. Their getters turn both shapes into a String array, while
 * the other fields stay plain strings.
 */
package com.telritec.epg.data.common;

import java.io.Serializable;
import java.util.ArrayList;

public class WikiInfo implements Serializable
{
    private Object alias; // 别名

    private Object starring; // 演员

    private String released; // 上映时间

    private Object writer;

    private String country;

    private String language;

    private Object director;

    /**
     * episodes and runtime stay strings as received, with no number parsing.
     */
    private String episodes;

    private String runtime;

    private String produced;

    private Object distributor;
    
    private static final long serialVersionUID = -1672738428227525027L;
    
    public String[] getAlias()
    {
        // A String becomes a one-element array, e.g. "A" gives ["A"]; an ArrayList is copied into
        // an array of its size, e.g. ["A", "B"] keeps both; anything else is cast, so null returns
        // null and any other type throws ClassCastException. The other four list getters follow
        // the same rule.
        return alias instanceof String ? new String[] { alias.toString() }
                : alias instanceof ArrayList ? ((ArrayList<String>) alias)
                        .toArray(new String[((ArrayList<String>) alias).size()])
                        : (String[]) alias;
    }
    
    public String[] getDirector()
    {
        return director instanceof String ? new String[] { director.toString() }
                : director instanceof ArrayList ? ((ArrayList<String>) director)
                        .toArray(new String[((ArrayList<String>) director).size()])
                        : (String[]) director;
    }
    
    public String[] getStarring()
    {
        return starring instanceof String ? new String[] { starring.toString() }
                : starring instanceof ArrayList ? ((ArrayList<String>) starring)
                        .toArray(new String[((ArrayList<String>) starring).size()])
                        : (String[]) starring;
    }
    
    public String getReleased()
    {
        return released;
    }
    
    public String getLanguage()
    {
        return language;
    }
    
    public String getCountry()
    {
        return country;
    }
    
    public String[] getWriter()
    {
        return writer instanceof String ? new String[] { writer.toString() }
                : writer instanceof ArrayList ? ((ArrayList<String>) writer)
                        .toArray(new String[((ArrayList<String>) writer).size()])
                        : (String[]) writer;
    }
    
    public String[] getDistributor()
    {
        return distributor instanceof String ? new String[] { distributor.toString() }
                : distributor instanceof ArrayList ? ((ArrayList<String>) distributor)
                        .toArray(new String[((ArrayList<String>) distributor).size()])
                        : (String[]) distributor;
    }
    
    public String getEpisodes()
    {
        return episodes;
    }
    
    public String getProduced()
    {
        return produced;
    }
    
    public String getRuntime()
    {
        return runtime;
    }
}
