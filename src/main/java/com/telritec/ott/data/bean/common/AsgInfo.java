/*
 * Holds five string values next to whatever MessageCode carries. Each has a plain getter and
 * setter with no checks, so an unset value stays null.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

public class AsgInfo extends MessageCode{

	private String asgAddr;
	private String movieRootId;
	private String livetvRootId;
	private String Reserved;
	private String outNet;
	
	
	public String getAsgAddr() {
		return asgAddr;
	}
	public void setAsgAddr(String asgAddr) {
		this.asgAddr = asgAddr;
	}
	public String getMovieRootId() {
		return movieRootId;
	}
	public void setMovieRootId(String movieRootId) {
		this.movieRootId = movieRootId;
	}
	public String getLivetvRootId() {
		return livetvRootId;
	}
	public void setLivetvRootId(String livetvRootId) {
		this.livetvRootId = livetvRootId;
	}
	public String getReserved() {
		return Reserved;
	}
	public void setReserved(String reserved) {
		// The field name is capitalized, so the lowercase parameter does not shadow it and no this
		// prefix is needed.
		Reserved = reserved;
	}
	public void setOutNet(String outNet) {
		this.outNet = outNet;
	}
	public String getOutNet() {
		return outNet;
	}
}
