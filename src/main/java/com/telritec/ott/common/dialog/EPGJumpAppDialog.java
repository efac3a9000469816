/*
 * A two-button dialog with title and content text, inflated from epg_dlg_jump_app_layout by the
 * listener constructor. That constructor forwards positive and negative clicks to the listener as
 * BUTTON_POSITIVE or BUTTON_NEGATIVE together with this dialog; clicks do not dismiss it, so the
 * listener has to. The theme constructor inflates nothing and leaves the view fields null, so
 * setTitle, setContent and the button setters work only on dialogs built with the listener
 * constructor.
 */
package com.telritec.ott.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telritec.ott.common.R;
import com.telritec.ott.common.base.BaseDialog;

public class EPGJumpAppDialog extends BaseDialog{

    private TextView title, content;

    private Button positiveBtn, negativeBtn;

    public EPGJumpAppDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        setContentView(R.layout.epg_dlg_jump_app_layout);

        title = (TextView) findViewById(R.id.dlg_title);
        content = (TextView) findViewById(R.id.dlg_content);
        positiveBtn = (Button) findViewById(R.id.dlg_ok_btn);
        negativeBtn = (Button) findViewById(R.id.dlg_no_btn);

        // With a null listener the buttons have no click handlers until the setters below install
        // them.
        if (listener != null) {
            // Final copy so the anonymous click handlers can capture it.
            final DialogInterface.OnClickListener clickListener = listener;
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(EPGJumpAppDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(EPGJumpAppDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
    }

    public EPGJumpAppDialog(Context context, int theme) {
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

    public void setContent(String content) {
        this.content.setText(content);
    }

    /**
     * Writes to the layout's dlg_title view, not to the window title that Dialog.setTitle would
     * set.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Replaces the handler set in the constructor, so the DialogInterface listener stops getting
     * positive clicks.
     */
    public void setPositiveBtnOnClickListener(View.OnClickListener listener) {
        positiveBtn.setOnClickListener(listener);
    }

    public void setNegativeBtnOnClickListener(View.OnClickListener listener) {
        negativeBtn.setOnClickListener(listener);
    }
}
