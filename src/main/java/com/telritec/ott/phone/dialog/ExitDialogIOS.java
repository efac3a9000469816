/*
 * Does the same job as the plain exit dialog, built on the iOS-styled info dialog, which also
 * receives the cancel flag and cancel listener. OK dismisses the dialog and ends the process. A
 * long press opens an input dialog for the portal address that reads and writes the "ipAddress"
 * preference and PortalDeal together. The edit field gets a background, plus margins and padding
 * from dimension resources.
 */
package com.telritec.ott.phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telritec.ott.common.ui.AvitIOSInfoDialog;
import com.telritec.ott.common.ui.AvitIOSInputDialog;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.phone.R;

public class ExitDialogIOS extends AvitIOSInfoDialog implements View.OnClickListener {

	private Button button;
	private Context mContext;

	public ExitDialogIOS(Context context, boolean cancelAble, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelAble, cancelListener);
		// The layout must be set before initDialogWidget, because findViewById needs the inflated
		// button.
		setContentView(R.layout.dialog_exit_layout);
		mContext = context;
		initDialogWidget();
	}

	private void initDialogWidget() {
		button = (Button) findViewById(R.id.btn_dialog_ok);
		button.setOnClickListener(this);
		// Long press opens an editor for the stored portal address
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final AvitIOSInputDialog dlg = new AvitIOSInputDialog(mContext);
				final EditText tv = new EditText(mContext);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(500, FrameLayout.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				// Falls back to PortalDeal's current address when no value has been saved yet.
				String saveIp = OptPreferences.getInstance().getString("ipAddress", PortalDeal.getPortalAddr());
				tv.setText(saveIp);
				tv.setBackgroundResource(R.drawable.dlg_edt_full_bg);
				FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// The same edit_horizontal_margin is applied to all four sides, so the field is
				// inset evenly inside the input dialog.
				int margin = mContext.getResources().getDimensionPixelSize(R.dimen.edit_horizontal_margin);
				lpp.rightMargin = margin;
				lpp.leftMargin = margin;
				lpp.topMargin = margin;
				lpp.bottomMargin = margin;
				int padding = mContext.getResources().getDimensionPixelSize(R.dimen.edit_horizontal_padding);
				tv.setPadding(padding, padding, padding, padding);
				dlg.setContentView(tv, lpp);
				dlg.setRightButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String ipAddress = tv.getText().toString().trim();
						OptPreferences.getInstance().setString("ipAddress", ipAddress);
						PortalDeal.setPortalAddr(ipAddress);
						dlg.dismiss();
					}
				});
				dlg.show();
				// Consumes the long press so the OK click, which would exit, does not follow it.
				return true;
			}
		});
		setTitle(R.string.start_warn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ok:
			dismiss();
			System.exit(0);
			break;
		}
	}
}
