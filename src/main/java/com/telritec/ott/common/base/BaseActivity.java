/*
 * Base activity that logs onCreate, onResume, onPause and onDestroy at verbose level before
 * calling the superclass, tagged with the running subclass's simple name.
 */
package com.telritec.ott.common.base;

import android.app.Activity;
import android.os.Bundle;

import com.telritec.ott.log.AvitLog;

/**
 * Base of the plain (fragment-less) screens: logs the lifecycle under the class name.
 */
public class BaseActivity extends Activity {

	protected String LOG_TAG = "BaseActivity";

	public BaseActivity() {
		// getClass() gives the runtime subclass, so every subclass logs under its own name rather
		// than the default tag.
		LOG_TAG = getClass().getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onCreate(Bundle<" + savedInstanceState + ">)");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		AvitLog.v(LOG_TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
		AvitLog.v(LOG_TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AvitLog.v(LOG_TAG, "onDestroy()");
		super.onDestroy();
	}
}
