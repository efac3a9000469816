/*
 * Abstract base dialog that uses DialogStyle and the password-reset layout. It registers itself as
 * the OK button's click listener, so a subclass must supply onClick.
 */
package com.telritec.ott.live.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.telritec.ott.live.R;

abstract public class PasswordResetDialog extends Dialog implements
		View.OnClickListener {
	public PasswordResetDialog(Context context,
			DialogInterface.OnClickListener listener) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.dialog_password_reset_layout);
		initDialogWidget();
	}

	private void initDialogWidget() {
		Button button = (Button) findViewById(R.id.btn_dialog_ok);
		button.setOnClickListener(this);
	}

}
