package com.telritec.ott.common.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.telritec.ott.log.AvitLog;

/**
 * Base of the dialog fragments: logs the lifecycle under the class name.
 */
public class BaseDialogFragment extends DialogFragment {

	protected String LOG_TAG = "BaseDialogFragment";

	public BaseDialogFragment() {
		LOG_TAG = getClass().getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onCreate(Bundle<" + savedInstanceState + ">)");
		super.onCreate(savedInstanceState);
	}
}
