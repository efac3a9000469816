/*
 * Shows an exit prompt whose OK button dismisses it and ends the whole process. A long press on
 * the same button opens a second dialog for editing the portal address. That editor starts from
 * the saved "ipAddress" preference, or from PortalDeal's current address if nothing is saved. Its
 * right button writes the trimmed text to both the preference and PortalDeal, so later reads from
 * either agree.
 */
package com.telritec.ott.phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telritec.ott.common.ui.AvitDialog;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.phone.R;

public class ExitDialog extends AvitDialog implements View.OnClickListener {

    private Button button;
    private Context mContext;
    public ExitDialog(Context context, boolean cancelAble, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.DialogStyle);
        // The layout must be inflated before initDialogWidget runs, because findViewById would
        // otherwise return null and attaching listeners would throw.
        setContentView(R.layout.dialog_exit_layout);
        mContext = context;
        initDialogWidget();
    }

    private void initDialogWidget() {
        button = (Button)findViewById(R.id.btn_dialog_ok);
        button.setOnClickListener(this);
        // Long press opens an editor for the stored portal address
        button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
								final AvitDialog dlg = new AvitDialog(mContext);
								final EditText tv = new EditText(mContext);
								// The width is 500 pixels, not dp, so its on-screen size varies
								// with screen density.
								FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(500, FrameLayout.LayoutParams.WRAP_CONTENT);
								tv.setLayoutParams(lp);
								String saveIp=OptPreferences.getInstance().getString("ipAddress", PortalDeal.getPortalAddr());
								tv.setText(saveIp);
								dlg.setContentView(tv);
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
				// Returning true consumes the long press, so releasing the button does not also
				// fire onClick and exit the app.
				return true;
			}
		});
        setLeftButtonListener(null);
        setTitle(R.string.start_warn);
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_dialog_ok:
            dismiss();
            // System.exit ends the process outright, so the break below is never reached.
            System.exit(0);
            break;
        }
    }
}
