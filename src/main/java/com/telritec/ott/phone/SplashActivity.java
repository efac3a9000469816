/*
 * Shows the splash layout, waits SPLASH_TIME, then opens the guide on first use or one of two home
 * screens. Both flags come from OptPreferences, and each branch finishes the splash so Back does
 * not return to it.
 */
package com.telritec.ott.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telritec.epg.phone.activity.MainFrameActivity;
import com.telritec.ott.common.base.BaseActivity;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.phone.frame.PhoneFrameActivity;

/**
 * 启动画面：第一次启动进入引导页，以后直接进入主界面
 */
public class SplashActivity extends BaseActivity {

	/** How long the splash stays, in ms. */
	private static final long SPLASH_TIME = 2000;

	/**
	 * Created with the activity on the main thread, so mStart runs there too.
	 */
	private Handler mHandler = new Handler();
	private Runnable mStart = new Runnable() {
		@Override
		public void run() {
			// The default is true, so while the key has never been written the guide opens.
			if (OptPreferences.getInstance().getBoolean("first_time_open_app", true)) {
				startActivity(new Intent(SplashActivity.this, GuideActivity.class));
				finish();
			} else {
				goHome();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// One delayed start; onDestroy removes it if the splash closes before 2000 ms pass.
		mHandler.postDelayed(mStart, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early starts nothing.
		mHandler.removeCallbacks(mStart);
		super.onDestroy();
	}

	/**
	 * 进入主界面：use_EPG_server 选择 EPG 主界面或手机主界面
	 */
	private void goHome() {
		Intent intent;
		// The default is true, so an absent key opens MainFrameActivity; only a stored false opens
		// PhoneFrameActivity.
		if (!OptPreferences.getInstance().getBoolean("use_EPG_server", true)) {
			intent = new Intent(this, PhoneFrameActivity.class);
		} else {
			intent = new Intent(this, MainFrameActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
