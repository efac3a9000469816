/*
 * Stand-in for Utils of the "bitmapfun" image sample library (com.android.bitmapfun.util), which no
 * registry serves: the platform check that the Recycling* views ask.
 */
package com.android.bitmapfun.util;

import android.os.Build;

public class Utils {
	private Utils() {
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
