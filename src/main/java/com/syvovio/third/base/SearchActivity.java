/*
 * Runs a device search at startup and then always moves on to HomeActivity. onCreate calls
 * searchThread. Its background thread checks connectivity, runs the application's autoSearch only
 * when a network is available, and then posts message 0 to mHandler. The handler runs
 * autosearch_display on the UI thread, which reads the application's shared mTVDeviceList. With no
 * devices it shows a toast; with exactly one it connects to that device on a new thread and sets
 * its mState to 1; in every case it opens HomeActivity and finishes.
 */
package com.syvovio.third.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.garsaria.dlna.R;

public class SearchActivity extends Activity {

	private Context mContext;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages sent from the search thread are handled on the UI thread, where toasts and
	 * startActivity can run.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0 is the only code sent, and searchThread sends it once after the search attempt.
			case 0:
				autosearch_display();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		mContext = this;
		searchThread();
	}

	/** 只搜到一台设备时自动连接，然后进入主页 */
	private void autosearch_display() {
		if (((AvitApplication) getApplication()).mTVDeviceList == null || ((AvitApplication) getApplication()).mTVDeviceList.size() == 0) {
			Toast.makeText(mContext,
					getResources().getString(com.telritec.ott.phone.R.string.connect_unsearch_info),
					Toast.LENGTH_SHORT).show();
		} else {
			// With two or more devices no connection is attempted here.
			if (((AvitApplication) getApplication()).mTVDeviceList.size() == 1) {
				// The connect runs on its own thread, and mState is set to 1 right after start()
				// without waiting for the connect to finish.
				new Thread(){
					@Override
					public void run() {
						((AvitApplication) getApplication()).socketConnect(((AvitApplication) getApplication()).mTVDeviceList.get(0).getDeviceIP());
					}
				}.start();
				((AvitApplication) getApplication()).mTVDeviceList.get(0).mState = 1;
			}
		}
		// Reached whatever the list held, including when the network test failed and no search
		// ran.
		Intent intent = new Intent();
		intent.setClass(SearchActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	/** 自动搜索设备 */
	private void searchThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NetworkTest()) {
					
					Log.i("search", "search");

					((AvitApplication) getApplication()).autoSearch();
				} 
				// Sent whether or not NetworkTest passed, so the activity always moves on to
				// HomeActivity.
				Message msg = mHandler.obtainMessage(0);
				mHandler.sendMessage(msg);// 执行Handler的handleMessage
			}
		}).start();

	}

	/** 网络连接测试 */
	private boolean NetworkTest() {
		/* 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理） */
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		/* 获取NetworkInfo对象 */
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			// NetworkTest runs on the search thread, so the toast is posted to the main looper
			// rather than shown directly; returning false skips autoSearch.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(mContext,
							getResources().getString(com.telritec.ott.phone.R.string.unnetwork_info),
							Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}

	}
}
