/*
 * Holds the list of UpdateBean entries, read through getListOfAppInfo and replaced through
 * setApps.
 */
package com.telritec.ott.app;

import java.util.List;

public class DataArea {
	private List<UpdateBean> ListOfAppInfo;
	public List<UpdateBean> getListOfAppInfo() {
		return ListOfAppInfo;
	}
	public void setApps(List<UpdateBean> ListOfAppInfo) {
		this.ListOfAppInfo = ListOfAppInfo;
	}
}
