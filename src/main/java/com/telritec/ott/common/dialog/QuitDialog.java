/*
 * Exit confirmation dialog built from quit_dialog_layout by the listener constructor. With a
 * listener, OK and No clicks go to onOkCliek and onNoCliek and the dialog stays open unless the
 * listener closes it; with a null listener, OK dismisses and calls System.exit(0), while No just
 * dismisses. The class's own onClick does the same by view id but is not attached to any view
 * here.
 */
package com.telritec.ott.common.dialog;

import android.content.Context;
import android.view.View;

import com.telritec.ott.common.R;
import com.telritec.ott.common.base.BaseDialog;

public class QuitDialog extends BaseDialog implements View.OnClickListener{

    private View.OnClickListener listenerOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(null != listener) {
                listener.onOkCliek();
            }else {
                dismiss();
                // Ends the process with status 0 right after dismissing.
                System.exit(0);
            }

        }
    };

    private View.OnClickListener listenerNo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(null != listener) {
                listener.onNoCliek();
            }else {
                dismiss();
            }
        }
    };
    public QuitDialog(Context context, OnClickListener listener) {
        super(context);
        setContentView(R.layout.quit_dialog_layout);
        this.listener = listener;
        this.findViewById(R.id.exit_ok_btn).setOnClickListener(listenerOk);
        this.findViewById(R.id.exit_no_btn).setOnClickListener(listenerNo);
    }

    /**
     * Skips the layout and button wiring, so the listeners above are never attached.
     */
    public QuitDialog(Context context, int theme) {
        super(context, theme);
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * A null listener selects the built-in dismiss and exit behaviour in listenerOk and
     * listenerNo.
     */
    private OnClickListener listener;
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.exit_ok_btn) {
            this.dismiss();
            System.exit(0);
        }else if(v.getId() == R.id.exit_no_btn) {
            this.dismiss();
        }
    }
    public interface OnClickListener {
        public void onOkCliek();
        public void onNoCliek();
    }
}
