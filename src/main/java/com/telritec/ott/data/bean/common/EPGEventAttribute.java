/*
 * Holds the fields of one programme guide event as serializable strings: id, name, begin and end
 * times, description and poster. Plain accessors read and write each field. toString renders them
 * as a multi-line listing for debugging, and it is the only member with logic of its own.
 */
package com.telritec.ott.data.bean.common;

import java.io.Serializable;

public class EPGEventAttribute implements Serializable {
    private static final long serialVersionUID = 1467874695183618380L;
    private String eventName;
    private String beginTime;
    private String endTime;
    private String eventDesc;
    private String epgId;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public String getEpgId() {
        return epgId;
    }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    @Override
    public String toString() {
        // Each field goes on its own bracketed line, and a null field prints as the text null
        // because StringBuffer.append writes a null String that way.
        StringBuffer sb = new StringBuffer();

        // hashCode is not overridden in this class, so the header shows Object's identity hash,
        // which differs between instances whose fields are all equal.
        sb.append("EPGEventAttribute").append("@").append(hashCode())
                .append(" \uff1a ").append("\n");
        sb.append("[epgId : ").append(epgId).append("]").append("\n");
        sb.append("[eventName : ").append(eventName).append("]")
                .append("\n");
        sb.append("[beginTime : ").append(beginTime).append("]")
                .append("\n");
        sb.append("[endTime : ").append(endTime).append("]").append("\n");
        sb.append("[eventDesc : ").append(eventDesc).append("]")
                .append("\n");
        sb.append("[eventPoster : ").append(eventPoster).append("]")
                .append("\n");
        return sb.toString();
    }

    public String getEventPoster() {
        return eventPoster;
    }

    public void setEventPoster(String eventPoster) {
        this.eventPoster = eventPoster;
    }

    /**
     * eventPoster is declared after the methods but is an ordinary instance field, serialized and
     * printed in toString like the others.
     */
    private String eventPoster;
}
