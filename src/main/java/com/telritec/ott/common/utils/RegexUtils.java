/*
 * Checks text against a simple email pattern.
 */
package com.telritec.ott.common.utils;

import java.util.regex.Pattern;

public class RegexUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmailAddress(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
