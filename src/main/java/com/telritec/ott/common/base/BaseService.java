/*
 * Each lifecycle and binding callback of this Service subclass is reported through AvitLog and
 * then delegated to Service. onBind returns null, so a client that binds gets no IBinder. The tag
 * becomes the runtime class's simple name only in onCreate, so anything logged earlier uses the
 * default "BaseService".
 */
package com.telritec.ott.common.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.telritec.ott.log.AvitLog;

public class BaseService extends Service {

	protected String LOG_TAG = "BaseService";

	@Override
	public IBinder onBind(Intent intent) {
		AvitLog.v(LOG_TAG, "onBind(Intent<" + intent + ">)");
		// Subclasses that support binding must override this to return a real binder.
		return null;
	}

	@Override
	public void onCreate() {
		// Set here rather than in a constructor, unlike the other base classes.
		LOG_TAG = getClass().getSimpleName();
		AvitLog.v(LOG_TAG, "onCreate()");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		AvitLog.v(LOG_TAG, "onStart(Intent<"
							+ intent + "> , startId<" + startId + ">)");

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AvitLog.v(LOG_TAG, "onStartCommand(intent<" + intent +
				">, flags<" + flags + ">, startId<" + startId + ">)");
		// Service's default onStartCommand calls onStart, so each start is logged twice, first
		// here and then by onStart.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		AvitLog.v(LOG_TAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AvitLog.v(LOG_TAG, "onConfigurationChanged(newConfig<"
				+ newConfig + ">)");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		AvitLog.v(LOG_TAG, "onLowMemory()");
		super.onLowMemory();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		AvitLog.v(LOG_TAG, "onUnbind(intent<" + intent + ">)");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		AvitLog.v(LOG_TAG, "onRebind(intent<" + intent + ">)");
		super.onRebind(intent);
	}
}
