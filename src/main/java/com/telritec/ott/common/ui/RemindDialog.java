/*
 * Dialog subclass that shows a remind message. The four-argument constructor inflates the layout,
 * sets the title and tips text, and wires the pay button to cancel the dialog. The other
 * constructors only pass through to the parent and set no content.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telritec.ott.common.R;

public class RemindDialog extends AvitIOSInfoDialog {

	private String remindInfo;
	private Context mContext;

	public RemindDialog(Context context) {
		super(context);
	}

	public RemindDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public RemindDialog(Context context, int theme) {
		super(context, theme);
	}

	public RemindDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, String remindInfo) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
		this.remindInfo = remindInfo;
		this.setContentView(R.layout.dialog_user_remind);
		this.setTitle(R.string.dialog_appellation_pay);
		TextView info = (TextView) this.findViewById(R.id.tv_tips);
		info.setText(this.remindInfo);
		initWidget();
	}

	private void initWidget() {
		Button btn_pay = (Button) this.findViewById(R.id.btn_dialog_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss() is used, so a cancel listener passed to the
				// constructor is notified.
				cancel();
			}
		});

	}

}
