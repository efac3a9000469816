/*
 * Base dialog that inflates the password-reset layout and routes its OK button to this object's
 * onClick. The class is abstract and leaves onClick unimplemented, so every concrete subclass must
 * supply the OK behaviour.
 */
package com.telritec.ott.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.telritec.ott.phone.R;

public abstract class PasswordResetDialog extends Dialog implements View.OnClickListener {

    public PasswordResetDialog(Context context,
            DialogInterface.OnClickListener leftClickListener) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_password_reset_layout);
        initDialogWidget();
    }

    private void initDialogWidget() {
        Button button = (Button) findViewById(R.id.btn_dialog_ok);
        button.setOnClickListener(this);
    }
}
