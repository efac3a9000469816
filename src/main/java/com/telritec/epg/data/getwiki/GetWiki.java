/*
 * Response describing one wiki entry with its actors, a back-channel program list and two
 * recommendation arrays, each read through a getter.
 */
package com.telritec.epg.data.getwiki;

import com.telritec.epg.data.common.ActorInfo;
import com.telritec.epg.data.common.Program;
import com.telritec.epg.data.common.Recommend;
import com.telritec.epg.data.common.Rsp;
import com.telritec.epg.data.common.Wiki;

public class GetWiki extends Rsp {

    private Wiki wiki;
    private ActorInfo[] actorInfo;
    private Program[] backChannelList;
    private Recommend[] recommends;
    private Recommend[] backRecommends;

    public Wiki getWiki() {
        return wiki;
    }

    public ActorInfo[] getActorInfo() {
        return actorInfo;
    }

    public Program[] getBackChannelList() {
        return backChannelList;
    }

    /**
     * Falls back to recommends when backRecommends is null or empty, so callers read one list; the
     * result is still null if both arrays are null.
     */
    public Recommend[] getBackRecommends() {
        return (backRecommends == null || backRecommends.length <= 0)?recommends:backRecommends;
    }

}
