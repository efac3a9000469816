/*
 * Channel-category response whose JSON key "class", which no Java field can be named, is renamed
 * before the shared Gson parse so its value fills the classs map.
 */
package com.telritec.epg.data.channelcategory;

import com.telritec.epg.data.common.Rsp;

import java.util.Map;

public class ChannelCategory extends Rsp
{
    private int total;
    
    private Map<String, String> classs;
    
    public final int getTotal()
    {
        return total;
    }
    
    public final Map<String, String> getClasss()
    {
        return classs;
    }
    
    @Override
    public Rsp parseJson(String json)
    {
        Rsp object = null;
        try
        {
            // $1 keeps any spacing before the colon, so "class" : becomes "classs" :.
            json = json.replaceAll("\"class\"(\\s*):", "\"classs\"$1:");
            object = super.parseJson(json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return object;
    }
}
