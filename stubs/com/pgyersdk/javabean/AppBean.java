/*
 * Stand-in for AppBean of the Pgyer update SDK (com.pgyersdk), which no registry serves: a release
 * offered by the update service.
 */
package com.pgyersdk.javabean;

public class AppBean {
	private final String versionCode;
	private final String releaseNote;
	private final String downloadURL;

	public AppBean(String versionCode, String releaseNote, String downloadURL) {
		this.versionCode = versionCode;
		this.releaseNote = releaseNote;
		this.downloadURL = downloadURL;
	}

	/** The release's build number, in decimal. */
	public String getVersionCode() {
		return versionCode;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public String getDownloadURL() {
		return downloadURL;
	}
}
