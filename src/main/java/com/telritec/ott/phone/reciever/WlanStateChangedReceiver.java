/*
 * Listens for Wi-Fi network state broadcasts and, on each connected state, asks ManageService to
 * go online again. The static receiver and context record what is registered, so register and
 * unregister pair up across callers.
 */
package com.telritec.ott.phone.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.ManageService;

/**
 * Wi-Fi状态监听：连上Wi-Fi时让机顶盒管理服务重新上线。注册在应用的Context上，一次只注册一个。
 */
public class WlanStateChangedReceiver extends BroadcastReceiver {

	public final static String LOG_TAG = "WlanStateChangedReceiver";
	/**
	 * Both statics are set and cleared together under the class lock.
	 */
	private static WlanStateChangedReceiver mReceiver = null;
	private static Context mContext = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without network info, or one for a disconnected state, is ignored.
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		if (info != null && info.isConnected()) {
			AvitLog.i(LOG_TAG, "wifi connected");
			ManageService.getInstance(context).wifiOnline();
		}
	}

	public static synchronized void registerReceiver(Context context) {
		AvitLog.i(LOG_TAG, "registerReceiver");
		// A repeat call with the same application context does nothing, so callers from several
		// activities register once.
		if (mReceiver == null || mContext != context.getApplicationContext()) {
			mReceiver = new WlanStateChangedReceiver();
			mContext = context.getApplicationContext();
			mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		}
	}

	/**
	 * Unregisters from the stored application context, because registration was done on it.
	 */
	public static synchronized void unregisterReceiver(Context context) {
		AvitLog.i(LOG_TAG, "unregisterReceiver");
		if (mReceiver != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			mReceiver = null;
			mContext = null;
		}
	}
}
