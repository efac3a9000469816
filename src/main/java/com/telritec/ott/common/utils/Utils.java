package com.telritec.ott.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * Small helpers for installed apps, downloads and the gallery.
 */
public class Utils {

	/**
	 * Bit i of the result is set when the app of package i is installed.
	 */
	public static long checkApp(Context context, String... packageNames) {
		long ret = 0;
		PackageManager pm = context.getPackageManager();
		for (int i = 0; i < packageNames.length; i++) {
			try {
				pm.getPackageInfo(packageNames[i], 0);
				ret |= 1L << i;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return ret;
	}

	/**
	 * Connection reuse of HttpURLConnection was broken before Froyo.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * The app's folder on external storage, or its internal one when there is none.
	 */
	public static File getExternalFilesDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

	public static long getUsableSpace(File path) {
		return path.getUsableSpace();
	}

	public static void saveImageToGallery(Context context, Bitmap bmp) {
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,
				String.valueOf(System.currentTimeMillis()), null);
	}
}
