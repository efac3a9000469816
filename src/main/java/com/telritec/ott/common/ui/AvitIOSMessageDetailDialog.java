/*
 * Shows a dialog with a title bar, a replaceable content area and two buttons. The shell layout is
 * inflated once, and every setContentView overload then fills the inner FrameLayout instead of the
 * window. The right button cancels the dialog until another listener is set, and the left button
 * stays hidden until it gets one. Each time window focus changes, the window is sized to the
 * measured content, capped against the screen. Volume keys are swallowed while the dialog has
 * focus.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telritec.ott.common.R;
import com.telritec.ott.common.base.BaseDialog;
import com.telritec.ott.common.utils.DisplayUtil;

public class AvitIOSMessageDetailDialog extends BaseDialog {

	private FrameLayout mContent;
	private TextView mTitleTextView;
	private Button mDoneButton;
	private Button mCancelButton;
	/**
	 * Shared by all instances and computed only once, on the first construction, as 10dp converted
	 * to pixels.
	 */
	private static int padding = 0;

	private View cntView;
	private View titleView;
	/**
	 * These three sizes are captured the first time they read non-zero in onWindowFocusChanged and
	 * are never refreshed, so content that changes size later keeps the first measurement.
	 */
	private int cntWidth;
	private int cntHeight;
	private int titleheight;
	private Context mContext;

	public AvitIOSMessageDetailDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
		initWidget();
	}

	public AvitIOSMessageDetailDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		initWidget();
	}

	public AvitIOSMessageDetailDialog(Context context) {
		super(context);
		this.mContext = context;
		initWidget();
	}

	/**
	 * 初始化视图
	 */
	private void initWidget() {
		if (padding == 0) {
			padding = DisplayUtil.dip2px(getContext(), 10f);
		}
		View v = this.getLayoutInflater().inflate(R.layout.dlg_layout_ios_message_input, null);
		// Goes through super because this class's own setContentView writes into mContent, which
		// is still null at this point.
		super.setContentView(v);

		mContent = (FrameLayout) v.findViewById(R.id.content);
		titleView = v.findViewById(R.id.relativeLayout1);
		mTitleTextView = (TextView) v.findViewById(R.id.textViewTitle);
		mDoneButton = (Button) v.findViewById(R.id.ButtonOk);
		mDoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		mCancelButton = (Button) v.findViewById(R.id.buttonCancel);
		mCancelButton.setVisibility(View.GONE);

		this.setCancelable(true);
		// 点击 window 以外他们不能关闭窗口
		this.setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.DlgAnimStyle);
	}

	/**
	 * onWindowFocusChanged calls setLayout again, so this size is replaced on the next focus
	 * change.
	 */
	public void setSize(int width, int height) {
		this.getWindow().setLayout(width, height);
	}

	@Override
	public void setContentView(int layoutResID) {
		mContent.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mContent.setPadding(0, 0, 0, 10);
		cntView = this.getLayoutInflater().inflate(layoutResID, null);
		mContent.addView(cntView, params);
	}

	@Override
	public void setContentView(View view) {
		mContent.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// cntView is the view whose width onWindowFocusChanged measures.
		cntView = view;
		mContent.addView(view, params);
	}

	public void setContentView(View view, FrameLayout.LayoutParams params) {
		mContent.removeAllViews();
		cntView = view;
		mContent.addView(view, params);
	}

	/**
	 * Adds beside the current content without replacing cntView, so the width cap still follows
	 * the main content view.
	 */
	public void addContentView(View view, FrameLayout.LayoutParams params) {
		mContent.addView(view, params);
	}

	public void removeView(View view) {
		mContent.removeView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (cntHeight == 0) {
			cntHeight = mContent.getHeight();
		}
		if (titleheight == 0) {
			titleheight = titleView.getHeight();
		}

		int hight = ViewGroup.LayoutParams.WRAP_CONTENT;
		if ((cntHeight + titleheight) > (dm.heightPixels * 0.8)) {
			hight = (int) (dm.heightPixels * 0.8);
		}

		if (cntWidth == 0) {
			cntWidth = cntView.getWidth();
		}
		int width = cntWidth;
		if (dm.widthPixels > dm.heightPixels) {
			if (width > (dm.widthPixels * 0.55)) {
				width = (int) (dm.widthPixels * 0.55);
			}
		} else {
			if (width > (dm.widthPixels * 0.9)) {
				width = (int) (dm.widthPixels * 0.9);
			}
		}

		this.getWindow().setLayout(width, hight);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void setTitle(int resid) {
		mTitleTextView.setText(resid);
	}

	/**
	 * A null listener makes the button INVISIBLE, so it keeps its space, unlike the GONE set at
	 * init. The button is returned so the caller can style it.
	 */
	public View setLeftButtonListener(View.OnClickListener listener) {
		mCancelButton.setOnClickListener(listener);
		if (listener == null) {
			mCancelButton.setVisibility(View.INVISIBLE);
		} else {
			mCancelButton.setVisibility(View.VISIBLE);

		}
		return mCancelButton;
	}

	public View setRightButtonListener(View.OnClickListener listener) {
		mDoneButton.setOnClickListener(listener);
		if (listener == null) {
			mDoneButton.setVisibility(View.INVISIBLE);
		} else {
			mDoneButton.setVisibility(View.VISIBLE);
		}
		return mDoneButton;
	}

	public Button getRightButton() {
		return mDoneButton;
	}
	public Button getLeftButton()
	{
		return mCancelButton;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

}
