/*
 * Stand-in for UpdateManagerListener of the Pgyer update SDK (com.pgyersdk), which no registry
 * serves: what the app hears back from an update check.
 */
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
	/** release: the offered release as JSON, read by getAppBeanFromString. */
	public abstract void onUpdateAvailable(String release);

	public abstract void onNoUpdateAvailable();

	/** Reads {"versionCode":…, "releaseNote":…, "downloadURL":…}; null when it is no such object. */
	public static AppBean getAppBeanFromString(String release) {
		try {
			JSONObject json = new JSONObject(release);
			return new AppBean(json.optString("versionCode"), json.optString("releaseNote"),
					json.optString("downloadURL"));
		} catch (JSONException e) {
			return null;
		}
	}

	/** Tells the update service which build the user took; there is no update service here. */
	public static void updateLocalBuildNumber(String versionCode) {
	}
}
