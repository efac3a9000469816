/*
 * Dialog with a fixed frame of title bar, back button, hidden edit button and a content area;
 * callers' content goes into that area rather than replacing the whole window. Construction
 * inflates the frame and wires the back button to cancel. The setContentView overloads swap the
 * single content view. On focus the window is sized to the content's width and to at most half the
 * screen height, so a content view must be set before the dialog gains focus.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telritec.ott.common.R;
import com.telritec.ott.common.base.BaseDialog;
import com.telritec.ott.common.utils.DisplayUtil;

public class AvitDialog extends BaseDialog {

    private Button mEditButton;
    private Button mBackButton;
    private FrameLayout mContent;
    private TextView mTitleTextView;
    
    private View titleView;
    private View cntView;
    /**
     * Computed once as 10 dp in pixels and shared by every instance.
     */
    private static int padding = 0;

    public AvitDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWidget();
    }

    public AvitDialog(Context context, int theme) {
        super(context, theme);
        initWidget();
    }

    public AvitDialog(Context context) {
        super(context);
        initWidget();
    }

    private void initWidget() {
        if(padding == 0){
            padding = DisplayUtil.dip2px(getContext(), 10);
        }
        View v = getLayoutInflater().inflate(R.layout.dlg_layout, null);
        // The frame must go through super.setContentView, because this class's overrides put views
        // into mContent, which is still null here.
        super.setContentView(v);
        mContent = (FrameLayout) v.findViewById(R.id.content);
        titleView = v.findViewById(R.id.relativeLayout1);
        mTitleTextView = (TextView) v.findViewById(R.id.textViewTitle);
        mEditButton = (Button) v.findViewById(R.id.buttonEdit);
        // The edit button stays hidden until setRightButtonListener gives it a listener.
        mEditButton.setVisibility(View.GONE);
        mBackButton = (Button) v.findViewById(R.id.buttonBack);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AvitDialog.this.cancel();
            }
        });
        setCancelable(true);
        // The back key still cancels, but a touch outside does not.
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DlgAnimStyle);
    }
    
    public void setSize(int width,int height){
        getWindow().setLayout(width, height);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload clears the content area first, so only the latest view is shown and
        // cntView always points to it.
        mContent.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        cntView = getLayoutInflater().inflate(layoutResID, null);
        mContent.addView(cntView, params);
    }

    @Override
    public void setContentView(View view) {
        mContent.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        cntView = view;
        mContent.addView(view, params);
    }

    public void setContentView(View view, FrameLayout.LayoutParams params) {
        mContent.removeAllViews();
        cntView = view;
        mContent.addView(view, params);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int hight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Example: on a 1080 pixel high screen the cap is 540; content 400 plus title 200 gives
        // 600, so the height becomes 540. Otherwise the window wraps its content.
        if(mContent.getHeight() + titleView.getHeight()>(dm.heightPixels>>1)){
            hight = dm.heightPixels>>1;
        }
        getWindow().setLayout(cntView.getWidth(), hight );
    }
    
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setTitle(int resid) {
        mTitleTextView.setText(resid);
    }
    
    /**
     * Replaces the default cancel action; null hides the button with INVISIBLE, so the title bar
     * keeps its space.
     */
    public void setLeftButtonListener(View.OnClickListener listener){
        mBackButton.setOnClickListener(listener);
        if(listener == null){
            mBackButton.setVisibility(View.INVISIBLE);
        }else{
            mBackButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A null listener hides the edit button with INVISIBLE, not the GONE used at construction.
     */
    public void setRightButtonListener(View.OnClickListener listener){
        mEditButton.setOnClickListener(listener);
        if(listener == null){
            mEditButton.setVisibility(View.INVISIBLE);
        }else{
            mEditButton.setVisibility(View.VISIBLE);
        }
    }
}
