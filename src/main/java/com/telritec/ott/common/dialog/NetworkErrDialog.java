/*
 * Shows a shared network-error dialog through the static showNetworkErrDialog, which reuses one
 * instance per context and installs network_dialog_layout with an OK button that dismisses it. The
 * lifecycle, key and dismissal overrides only log the current stack trace through MLog.lifecycle
 * and then defer to the superclass.
 */
package com.telritec.ott.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telritec.ott.common.R;
import com.telritec.ott.common.base.BaseDialog;
import com.telritec.ott.common.utils.MLog;

public class NetworkErrDialog extends BaseDialog {
    public NetworkErrDialog(Context context) {
        super(context);
    }

    public NetworkErrDialog(Context context, int theme) {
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
     * Hold the last dialog built and the context it was built with until a different context
     * replaces them.
     */
    private static NetworkErrDialog mNetworkErrDialog = null;
    private static Context mNetworkErrContext = null;

    /**
     * One listener shared by every instance; it always dismisses whatever the static field holds
     * at click time.
     */
    private static View.OnClickListener listenerOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mNetworkErrDialog.dismiss();
        }
    };

    /**
     * One shared instance, built with the context passed; later calls reuse it while their context
     * is the same one, and rebuild it otherwise. Exceptions from show() are logged, not thrown, and the instance is
     * returned either way.
     */
    public static NetworkErrDialog showNetworkErrDialog(Context context) {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        // Contexts are compared by identity, so a different Activity instance, even of the same
        // class, causes a new dialog.
        if(null == mNetworkErrDialog || mNetworkErrContext != context) {
            //窗体
            mNetworkErrDialog = new NetworkErrDialog(context);
            mNetworkErrContext = context;
            // The layout is set here rather than in the constructors, so instances made directly
            // with new have no content.
            mNetworkErrDialog.setContentView(R.layout.network_dialog_layout);
            mNetworkErrDialog.findViewById(R.id.network_err_ok).setOnClickListener(listenerOk);
        }
        try {
            mNetworkErrDialog.show();
        } catch (Exception e) {
            MLog.e(Thread.currentThread().getStackTrace(), e);
        }
        return mNetworkErrDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        super.onStart();
    }

    @Override
    protected void onStop() {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        super.onStop();
    }

    @Override
    public Bundle onSaveInstanceState() {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        return super.onSaveInstanceState();
    }

    @Override
    public void onBackPressed() {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        super.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        super.dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void cancel() {
        MLog.lifecycle(Thread.currentThread().getStackTrace());
        super.cancel();
    }
}
