/*
 * Holds a playback token and a resume point as plain strings, with an empty constructor and one
 * that sets both; unlike PlayInfoData, the resume point is returned exactly as stored, with no
 * scaling.
 */
package com.telritec.ott.data.bean.common;

public class DataPlayInfo {

    private String token;

    private String resumePoint;

    public DataPlayInfo() {
        super();
    }

    public DataPlayInfo(String token, String resumePoint) {
        super();
        this.token = token;
        this.resumePoint = resumePoint;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getResumePoint() {
        return resumePoint;
    }

    public void setResumePoint(String resumePoint) {
        this.resumePoint = resumePoint;
    }

}
