/*
 * Device identity that Post embeds; Gson serializes dnum under that field name.
 */
package com.telritec.epg.data.common;

public class Device
{
    String dnum;
    
    /**
     * 设备信息
     * 
     * @param dnum
     *            设备唯一号
     */
    public Device(String dnum)
    {
        super();
        this.dnum = dnum;
    }
}
