/*
 * Actor record held in the actorInfo array of Wiki, with name marked @Title and id marked @Id for
 * the SrvData base. Besides plain getters it overrides posterToMap, which maps a single cover URL
 * to every poster size.
 */
package com.telritec.epg.data.common;

import com.telritec.data.annotation.Id;
import com.telritec.data.annotation.Poster.KEY;
import com.telritec.data.annotation.ServerData;
import com.telritec.data.annotation.Title;
import com.telritec.data.core.SrvData;

import java.util.HashMap;
import java.util.Map;

@ServerData
public class ActorInfo extends SrvData
{
    /**
     * The title role goes to name; the title field below carries no annotation.
     */
    @Title
    private String name;
    private String cover;
    @Id
    private String id;
    
    private String title;
    
    private String occupation;
    
    private String nationality;

    private String region;
    
    private String birthday;
    
    private String birthplace;
    
    private String sex;
    
    private String content;
    
    private static final long serialVersionUID = -8201409321815817750L;
    
    public String getName()
    {
        return name;
    }
    
    public String getCover()
    {
        return cover;
    }
    
    public String getId()
    {
        return id;
    }
    
    public String getTitle()
    {
        return title;
    }

    public String getOccupation()
    {
        return occupation;
    }

    public String getNationality()
    {
        return nationality;
    }

    public String getRegion()
    {
        return region;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public String getBirthplace()
    {
        return birthplace;
    }

    public String getSex()
    {
        return sex;
    }

    public String getContent()
    {
        return content;
    }

    /**
     * All three keys share the one cover value, so the map always holds MIN, NORMAL and LARGE,
     * even when cover is null.
     */
    @Override
    public Map<KEY, String> posterToMap()
    {
        final Map<KEY, String> map = new HashMap<KEY, String>();
        map.put(KEY.MIN, cover);
        map.put(KEY.NORMAL, cover);
        map.put(KEY.LARGE, cover);
        return map;
    }
}
