/*
 * Response carrying one ActorInfo, read through its getter and adding nothing else.
 */
package com.telritec.epg.data.getactorbyid;

import com.telritec.epg.data.common.ActorInfo;
import com.telritec.epg.data.common.Rsp;

public class GetActorById extends Rsp {
    private ActorInfo actorInfo;

    public ActorInfo getActorInfo() {
        return actorInfo;
    }
}
