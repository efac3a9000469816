/*
 * A network-error dialog using DialogStyle and dialog_no_net_layout whose net_error_ok button
 * dismisses it through the dialog's own onClick.
 */
package com.telritec.ott.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.telritec.ott.common.R;

public class EPGNetworkErrDialog extends Dialog implements View.OnClickListener{

    public EPGNetworkErrDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_no_net_layout);
        initDialogWidget();
    }

    private void initDialogWidget() {
        Button button = (Button) this.findViewById(R.id.net_error_ok);
        button.setOnClickListener(this);
    }

    /**
     * Dismisses for any view routed here; only net_error_ok is wired to it.
     */
    @Override
    public void onClick(View arg0) {
        this.dismiss();
    }

}
