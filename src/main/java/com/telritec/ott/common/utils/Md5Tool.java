package com.telritec.ott.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the portal's passwords and request cache keys.
 */
public class Md5Tool {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, 32 characters; null for a null string.
	 */
	public static String stringToMD5(String string) {
		if (string == null) {
			return null;
		}
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * The string as UTF-8 text.
	 */
	public static String getUTF8String(String string) {
		if (string == null) {
			return null;
		}
		try {
			return new String(string.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return string;
		}
	}
}
