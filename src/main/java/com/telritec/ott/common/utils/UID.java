package com.telritec.ott.common.utils;

import android.content.Context;

import com.telritec.ott.common.app.AvitApplication;

/**
 * Device identity of this phone, from the set-top-box manager's UID tool.
 */
public class UID {

	public static String getUID(Context context) {
		return com.dratatix.tool.UID.getUID(context);
	}

	public static String getMACAddress() {
		return com.dratatix.tool.UID.getMACAddress(AvitApplication.getAppInstance());
	}
}
