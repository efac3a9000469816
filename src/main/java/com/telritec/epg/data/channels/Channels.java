/*
 * Channel-list response filled by Rsp.parseJson through Gson: the total and num counts plus the
 * ChannelInfo array, each exposed read-only through a getter.
 */
package com.telritec.epg.data.channels;

import com.telritec.epg.data.common.ChannelInfo;
import com.telritec.epg.data.common.Rsp;

public class Channels extends Rsp
{
    private int total;
    
    private int num;
    
    private ChannelInfo[] channels;
    
    public int getTotal()
    {
        return total;
    }
    
    public int getNum()
    {
        return num;
    }
    
    public ChannelInfo[] getChannels()
    {
        return channels;
    }
    
}
