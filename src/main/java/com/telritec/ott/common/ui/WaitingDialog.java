/*
 * Waiting dialog with an animated image and an optional message, always created with the
 * WaitingDialogStyle theme. init inflates the layout, installs it and looks up its views, so every
 * setter relies on the constructor having run it. The static show overloads fill in defaults (not
 * cancelable, no cancel listener) and all lead to the six-argument version. That version builds,
 * configures and shows the dialog in one call.
 */
package com.telritec.ott.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritec.ott.common.R;

public class WaitingDialog extends Dialog {

	private TextView mTextView;
	private ImageView mImageView;
	private LinearLayout layout_2;
	
	public WaitingDialog(Context context, int theme) {
		super(context, R.style.WaitingDialogStyle);
		init(context);
	}

	public WaitingDialog(Context context) {
		super(context, R.style.WaitingDialogStyle);
		init(context);
	}
	
	private void init(Context context) {
		layout_2 = (LinearLayout) LayoutInflater.from(context).
				inflate(R.layout.waiting_dlg_layout, null);
		setContentView(layout_2);
		// findViewById searches the content view, so these lookups must come after setContentView.
		mImageView = (ImageView) findViewById(R.id.imageView);
		mTextView = (TextView) findViewById(R.id.textView);
		Drawable mDrawable = mImageView.getDrawable();
		// The animation starts only when the layout gives the ImageView an AnimationDrawable; any
		// other drawable stays static.
		if (mDrawable != null && mDrawable instanceof AnimationDrawable) {
			((AnimationDrawable) mDrawable).start();
		}
	}
	
	public void setMessage(int resId) {
		mTextView.setText(resId);
	}
	
	public void setMessage(CharSequence message) {
		mTextView.setText(message);
	}
	
	/**
	 * GONE, unlike INVISIBLE, also frees the space the text takes in the layout.
	 */
	public void hideMessage(boolean isHide) {
		mTextView.setVisibility(isHide ? View.GONE : View.VISIBLE);
	}
	
	public void setBackground(int resId) {
		layout_2.setBackgroundResource(resId);
	}
	
	public static WaitingDialog show(Context context, CharSequence title,
			CharSequence message) {
		return show(context, title, message, false);
	}
	
	public static WaitingDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}
	
	public static WaitingDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}
	
	public static WaitingDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		WaitingDialog dialog = new WaitingDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// A null listener is accepted and means no callback runs on cancel.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
    	return dialog;
    }
}
