/*
 * Reuses SeekBar's horizontal drawing by swapping width and height in the measure and size
 * callbacks and rotating the canvas a quarter turn, while handling touch itself. setProgressFromY
 * maps the finger's y to progress, with the top as the maximum. An internal SeekBar listener
 * forwards progress changes to this class's listener interface, and mTracking, set from down to
 * up, marks drag changes as from the user.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖向Seekbar：顶端为最大值，底端为0。监听接口以本类为参数，拖动时fromUser为true，代码设置进度时为false。
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mListener;
	/** True while the user drags, so the progress changes it makes are reported as from the user. */
	private boolean mTracking;

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registered on super, so the public setter below replaces only the forwarding target,
		// never this bridge.
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mListener != null) {
					mListener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || mTracking);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing the height as width lets SeekBar lay its track along the tall side.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured as if horizontal, then the two sizes are swapped back for the vertical layout.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// After rotating -90 and shifting by the height, horizontal x 0 lands at the bottom and x
		// = height at the top, so the maximum is drawn at the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed, so it goes to the parent.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTracking = true;
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel keeps the last progress instead of applying the point where the gesture was
			// cut off.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setProgressFromY(event.getY());
			}
			mTracking = false;
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void setProgressFromY(float y) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Skipped before layout, when there is no height to divide by.
		if (height <= 0) {
			return;
		}
		float ratio = (y - getPaddingTop()) / height;
		// Drags past either end pin the progress to 0 or max. With a 200 px inner height, 10 px
		// top padding and max 100, y 60 gives ratio 0.25 and progress 75.
		ratio = Math.max(0f, Math.min(1f, ratio));
		setProgress(getMax() - Math.round(getMax() * ratio));
		// The thumb is placed from the swapped size, so it is laid out again for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar vBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar vBar);

		void onStopTrackingTouch(VerticalSeekBar vBar);
	}
}
