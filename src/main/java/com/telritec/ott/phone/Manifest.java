/*
 * Holds the string names of two custom permissions, READ_STB and WRITE_STB.
 */
package com.telritec.ott.phone;

public final class Manifest{
	public static final class permission {
		public static final String READ_STB="com.telritec.ott.permission.READ_STB";
		public static final String WRITE_STB="com.telritec.ott.permission.WRITE_STB";
	}
}
