/*
 * Developer credentials that Post embeds; Gson writes the two package-private fields as apikey and
 * secretkey in the request JSON.
 */
package com.telritec.epg.data.common;

public class Developer
{
    String apikey;
    
    String secretkey;
    
    /**
     * Developer
     * 
     * @param apikey
     *            开发者apikey
     * @param secretkey
     *            开发者secretkey
     */
    public Developer(String apikey, String secretkey)
    {
        super();
        this.apikey = apikey;
        this.secretkey = secretkey;
    }
}
