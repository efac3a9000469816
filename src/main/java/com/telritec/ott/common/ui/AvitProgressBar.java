/*
 * A ProgressBar subclass that only forwards the three standard constructors and adds no behaviour
 * of its own.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AvitProgressBar extends ProgressBar {

	public AvitProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AvitProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AvitProgressBar(Context context) {
		super(context);
	}

}
