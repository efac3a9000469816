package com.telritec.ott.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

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

	/**
	 * Whether a downloaded APK is signed with this app's own certificates, so that only the
	 * publisher's packages are handed to the installer.
	 */
	public static boolean isSignedLikeThisApp(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		try {
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static long getUsableSpace(File path) {
		return path.getUsableSpace();
	}

	public static void saveImageToGallery(Context context, Bitmap bmp) {
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,
				String.valueOf(System.currentTimeMillis()), null);
	}
}
