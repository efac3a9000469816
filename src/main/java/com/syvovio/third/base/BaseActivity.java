package com.syvovio.third.base;

import android.app.Activity;

/**
 * Base of the multi-screen screens.
 */
public class BaseActivity extends Activity {

	/** Set by the guide pages. */
	public boolean isGuideView = false;
}
