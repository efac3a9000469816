/*
 * Stand-in for the R class of the two-way-gridview library (com.jess.ui), which no registry serves:
 * its views read no attributes here, and the one resource the app reads through it is the app's own
 * name, with the app's id.
 */
package com.jess.ui;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f0d0022;
	}
}
