/*
 * Extends a vertical seek bar so that listeners get callbacks typed to this class instead of to
 * SeekBar.
 */
package com.syvovio.third.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.telritec.ott.common.ui.AvitVerticalSeekBar;

/**
 * 竖向 SeekBar：顶端为最大值；监听器收到的是本控件。
 */
public class VerticalSeekBar extends AvitVerticalSeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces any listener set before. The listener must not be null, because each forwarded
	 * callback calls it without a check and passes this control instead of the SeekBar argument.
	 */
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onProgressChanged(VerticalSeekBar.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(VerticalSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(VerticalSeekBar.this);
			}
		});
	}
}
