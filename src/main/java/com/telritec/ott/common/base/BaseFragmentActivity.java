/*
 * Every lifecycle, fragment-attach, configuration, menu-panel and result callback of this
 * FragmentActivity subclass is reported through AvitLog and then delegated to the superclass, so
 * return values and behaviour are those of the support library. onCreateView passes through
 * without logging. showDialog shows a DialogFragment under a tag, first removing any fragment
 * already holding that tag, and records the transaction on the back stack.
 */
package com.telritec.ott.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import com.telritec.ott.log.AvitLog;

public class BaseFragmentActivity extends FragmentActivity {

	protected String LOG_TAG = "BaseFragmentActivity";

	public BaseFragmentActivity() {
		// Unlike BaseFragment the hash is not appended, so all instances of one activity class
		// share the same tag in the log.
		LOG_TAG = getClass().getSimpleName();
	}

	@Override
	public Object getLastCustomNonConfigurationInstance() {
		AvitLog.v(LOG_TAG, "getLastCustomNonConfigurationInstance()");

		return super.getLastCustomNonConfigurationInstance();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		AvitLog.v(LOG_TAG, "onAttachFragment(Fragment<" + fragment + ">)");
		super.onAttachFragment(fragment);
	}

	@Override
	public void onBackPressed() {
		AvitLog.v(LOG_TAG, "onBackPressed()");
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AvitLog.v(LOG_TAG, "onConfigurationChanged(Configuration<"
				+ newConfig + ">)");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onCreate(Bundle<" + savedInstanceState + ">)");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Left unlogged, unlike the other overrides; the result is exactly the superclass's.
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onDestroy() {
		AvitLog.v(LOG_TAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		AvitLog.v(LOG_TAG, "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AvitLog.v(LOG_TAG, "onNewIntent(Intent<" + intent + ">)");
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		AvitLog.v(LOG_TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		AvitLog.v(LOG_TAG, "onPostResume()");
		super.onPostResume();
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		// The feature id is written under the label arg0.
		AvitLog.v(LOG_TAG, "onPreparePanel(arg0<" + featureId
				+ ">, View<" + view + ">, Menu<" + menu + ">)");
		return super.onPreparePanel(featureId, view, menu);
	}

	@Override
	protected void onResume() {
		AvitLog.v(LOG_TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onResumeFragments() {
		AvitLog.v(LOG_TAG, "onResumeFragments()");
		super.onResumeFragments();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		AvitLog.v(LOG_TAG, "onRetainCustomNonConfigurationInstance()");
		// Returning the superclass value keeps the default, so nothing extra is retained across a
		// configuration change unless a subclass overrides this.
		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AvitLog.v(LOG_TAG, "onSaveInstanceState(Bundle<" + outState + ">)");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		AvitLog.v(LOG_TAG, "onStart()");
		super.onStart();
	}

	@Override
	protected void onStop() {
		AvitLog.v(LOG_TAG, "onStop()");
		super.onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AvitLog.v(LOG_TAG, "onActivityResult(requestCode<" + requestCode
				+ ">, resultCode<" + resultCode + ">, Intent<" + data + ">)");
		// Calling super is what lets FragmentActivity route a result to the fragment that started
		// the request.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * @category dialog fragment 
	 */
	public void showDialog(DialogFragment dialogFragment, String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
	    // Removing the old tagged fragment inside the same transaction keeps a second show from
	    // stacking two dialogs under one tag.
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    // The unnamed back stack entry means a back press reverses this whole transaction,
	    // dismissing the dialog and re-adding any fragment removed just above.
	    ft.addToBackStack(null);
		dialogFragment.show(ft, tag);
	}
}
