/*
 * Base dialog that logs onCreate, show and dismiss at verbose level under the running subclass's
 * simple name, then hands each call to Dialog.
 */
package com.telritec.ott.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telritec.ott.log.AvitLog;

/**
 * Base of the app's dialogs: logs the lifecycle under the class name.
 */
public class BaseDialog extends Dialog {

	protected String LOG_TAG = "BaseDialog";

	public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// Field initializers run right after super returns, so each constructor must set the tag
		// afterwards for the subclass name to replace the default.
		LOG_TAG = getClass().getSimpleName();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		LOG_TAG = getClass().getSimpleName();
	}

	public BaseDialog(Context context) {
		super(context);
		LOG_TAG = getClass().getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onCreate(Bundle<" + savedInstanceState + ">)");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		AvitLog.v(LOG_TAG, "show()");
		super.show();
	}

	@Override
	public void dismiss() {
		AvitLog.v(LOG_TAG, "dismiss()");
		super.dismiss();
	}
}
