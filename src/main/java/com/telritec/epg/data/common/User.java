/*
 * User account that Post embeds; Gson serializes userid under that name.
 */
package com.telritec.epg.data.common;

public class User
{
    String userid;
    
    /**
     * 用户信息
     * 
     * @param userid
     *            用户登录帐号
     */
    public User(String userid)
    {
        super();
        this.userid = userid;
    }
    
}
