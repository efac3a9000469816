package com.telritec.ott.playshif.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telritec.ott.playshift.PlayShiftOpt;

/**
 * Remembers the last set-top box chosen for "switch to TV" in a private XML preferences file.
 */
public class XmlOpt {

	private static final String FILE_NAME = "playshift_stb";
	private static final String KEY_IP = "ip";
	private static final String KEY_NAME = "name";
	private static XmlOpt INSTANCE;

	private final SharedPreferences mPref;

	private XmlOpt(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized XmlOpt getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new XmlOpt(context);
		}
		return INSTANCE;
	}

	/**
	 * Returns the IP of the last box, or null when none was chosen yet; fills nameIp.name when a
	 * holder is given.
	 */
	public String xmlRead(PlayShiftOpt.NameIp nameIp) {
		if (nameIp != null) {
			nameIp.name = mPref.getString(KEY_NAME, null);
			nameIp.ip = mPref.getString(KEY_IP, null);
		}
		return mPref.getString(KEY_IP, null);
	}

	public void xmlWrite(PlayShiftOpt.NameIp nameIp) {
		mPref.edit().putString(KEY_IP, nameIp.ip).putString(KEY_NAME, nameIp.name).commit();
	}
}
