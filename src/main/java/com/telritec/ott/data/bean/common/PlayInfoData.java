/*
 * Holds a playback token and a resume point as a serializable bean; the resume point is stored as
 * given and multiplied by 1000 when read.
 */
package com.telritec.ott.data.bean.common;

import java.io.Serializable;

public class PlayInfoData implements Serializable {

	private static final long serialVersionUID = -7060988292119475806L;

	private String token;

	private Integer resumePoint;

	public PlayInfoData() {
		super();
	}

	public PlayInfoData(String token, Integer resumePoint) {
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

	public int getResumePoint() {
		// Null reads as 0, otherwise the stored value is multiplied by 1000, so setResumePoint(12)
		// followed by this getter returns 12000, not 12. Stored values above 2147483 overflow int
		// and wrap.
		return resumePoint == null ? 0 : resumePoint * 1000;
	}

	public void setResumePoint(int resumePoint) {
		this.resumePoint = resumePoint;
	}

}
