/*
 * Stand-in for PgyUpdateManager of the Pgyer update SDK (com.pgyersdk), which no registry serves.
 * There is no update server here, so every check answers "no update".
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
	private static UpdateManagerListener sListener;

	private PgyUpdateManager() {
	}

	/** Checks with the SDK's own prompt; with no update there is nothing to show. */
	public static void register(Activity activity) {
	}

	/** Checks for an update; the answer reaches the listener on the main thread, unless unregister() comes first. */
	public static void register(Activity activity, final UpdateManagerListener listener) {
		sListener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener == listener) {
					sListener = null;
					listener.onNoUpdateAvailable();
				}
			}
		});
	}

	public static void unregister() {
		sListener = null;
	}
}
