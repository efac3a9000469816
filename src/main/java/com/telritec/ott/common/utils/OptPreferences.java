/*
 * Reads and writes app settings by key in one private SharedPreferences file. getInstance builds
 * the single instance on the application object and rebuilds it whenever that object differs from
 * the cached one. Every setter writes one key and commits at once.
 */
package com.telritec.ott.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telritec.ott.common.app.AvitApplication;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class OptPreferences {

	private static final String PREF_NAME = "ott_preferences";
	private static OptPreferences INSTANCE;

	private final Context mContext;
	private final SharedPreferences mPref;

	private OptPreferences(Context context) {
		mContext = context;
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized OptPreferences getInstance() {
		Context app = AvitApplication.getAppInstance();
		// A changed application instance makes a new wrapper, so the cached mPref never stays tied
		// to an older context.
		if (INSTANCE == null || INSTANCE.mContext != app) {
			INSTANCE = new OptPreferences(app);
		}
		return INSTANCE;
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes synchronously, so a getString straight after sees the new value.
		mPref.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}
}
