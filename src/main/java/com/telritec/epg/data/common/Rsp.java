/*
 * Base of every response: holds the server error and parses JSON into the runtime subclass with
 * Gson.
 */
package com.telritec.epg.data.common;

import com.google.gson.Gson;

public class Rsp
{
    private com.telritec.data.core.Error error;
    
    public Rsp parseJson(String json)
    {
        Rsp object = null;
        try
        {
            Gson gson = new Gson();
            // Returns a new instance, or null after any failure.
            object = gson.fromJson(json, this.getClass());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    public final com.telritec.data.core.Error getError()
    {
        return error;
    }
    
}
