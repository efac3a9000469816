/*
 * Toast that shows text, with an optional left icon, in a custom layout offset 112px up from the
 * bottom. Before creating a new toast, the static makeText overloads cancel the one made by the
 * previous call, so a fresh toast replaces the older one on screen. The text and icon setters all
 * write to the single TextView inflated in the constructor.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.R;

public class LargeToast extends Toast{

	private TextView mTextView;
	private Context mContext;
	/**
	 * Last toast made by makeText, held statically so the next call can cancel it.
	 */
	private static LargeToast oldToast;

	public LargeToast(Context context) {
		super(context);
		mContext = context;
		// The layout's root must be a TextView, because the inflated view is cast directly.
		mTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		// super.setView is used because this class overrides setView to ignore calls, which keeps
		// the inflated TextView as the toast's view.
		super.setView(mTextView);
		int Xoffset = 0;
		int Yoffset = 112;
		setGravity(Gravity.BOTTOM, Xoffset, Yoffset);
	}

	public static LargeToast makeText(Context context, CharSequence text, int duration) {
		if (oldToast != null) {
			oldToast.cancel();
			oldToast = null;
		}
		LargeToast toast = new LargeToast(context);
		toast.setText(text);
		toast.setDuration(duration);
		oldToast = toast;
		return toast;
	}

	public static LargeToast makeText(Context context, CharSequence text) {
		return LargeToast.makeText(context, text, Toast.LENGTH_LONG);
	}
	
	public static LargeToast makeText(Context context, int resId, int duration) {
		return LargeToast.makeText(context, context.getResources().getString(resId), duration);
	}

	public static LargeToast makeText(Context context, int resId) {
		return LargeToast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_LONG);
	}

	@Override
	public final void setView(View view) {
	}

	/**
	 * Routed to the inflated TextView rather than to Toast's own text handling.
	 */
	@Override
	public void setText(int resId) {
		mTextView.setText(resId);
	}
	
	@Override
	public void setText(CharSequence s) {
		mTextView.setText(s);
	}
	
	/**
	 * Places the icon to the left of the text and returns this for chaining.
	 */
	public LargeToast setIcon(int resId){
		mTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		return this;
	}

	public LargeToast setIcon(Bitmap bitmap){
		mTextView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(mContext.getResources(), bitmap), null, null, null);
		return this;
	}

	public LargeToast setIcon(Drawable drawable){
		mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		return this;
	}
}
