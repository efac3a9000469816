/*
 * Carries the fields of one app update entry (type, version string, integer version code, download
 * URL, tips and name) through plain getter and setter pairs. No setter checks its input, so null
 * strings and any int values are stored as given.
 */
package com.telritec.ott.app;

public class UpdateBean {
	private int appType;
	private String versionNo;
	private int versionCode;
	private String appUrl; 
	private String tips;
	private String appName;

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int verisonCode) {
		this.versionCode = verisonCode;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
