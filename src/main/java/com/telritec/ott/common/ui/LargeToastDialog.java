/*
 * Bottom-anchored dialog that shows a short message in the toast layout, used like a larger toast.
 * The two text constructors set the message and then dismiss the dialog themselves 3 seconds
 * later, through a Handler bound to the constructing thread's looper. The other two constructors
 * only build the view. Every constructor calls initWidget before anything touches mTitleTextView.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telritec.ott.common.R;
import com.telritec.ott.common.base.BaseDialog;

/**
 * 大提示Dialog
 */
public class LargeToastDialog extends BaseDialog {

	private TextView mTitleTextView;
	private Context mContext;
	private Handler mHandler;
	public LargeToastDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		initWidget();
	}
	
	public LargeToastDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initWidget();
	}
	
	public LargeToastDialog(Context context, CharSequence text, int time) {
		super(context);
		mContext = context;
		initWidget();
		mTitleTextView.setText(text);
		Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LargeToastDialog.this.dismiss();
			}
		};
		// The message's what value is not read; any delayed message dismisses the dialog.
		mHandler.sendEmptyMessageDelayed(1, 3000);
	}
	
	public LargeToastDialog(Context context, int text, int time) {
		super(context);
		mContext = context;
		initWidget();
		mTitleTextView.setText(context.getResources().getString(text));
		Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LargeToastDialog.this.dismiss();
			}
		};
		mHandler.sendEmptyMessageDelayed(1, 3000);
	}
	
	/**
	 * Sets the content view, makes the dialog cancelable by the back key but not by touching
	 * outside, and applies the window animation style.
	 */
	private void initWidget() {
		View v = getLayoutInflater().inflate(R.layout.toast_layout, null);
		super.setContentView(v);

		// R.id.toast_txt must exist in toast_layout, or the setText calls in the constructors
		// fail.
		mTitleTextView = (TextView) v.findViewById(R.id.toast_txt);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);

         //加载layout动画
        getWindow().setWindowAnimations(R.style.DlgAnimStyle);
	}
}
