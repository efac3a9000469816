/*
 * Title-and-content dialog without buttons whose window is sized from the content it shows.
 * Construction inflates the frame into the window, and the setContentView overloads put a single
 * view into the content area. Each focus change measures the content height, title height and
 * content width once, then caps the height and width against the display. A content view must be
 * set before focus arrives, since the width comes from it.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telritec.ott.common.R;
import com.telritec.ott.common.base.BaseDialog;
import com.telritec.ott.common.utils.DisplayUtil;

public class AvitIOSInfoDialog extends BaseDialog {

    private FrameLayout mContent;
    private TextView mTitleTextView;

    private View cntView;
    /**
     * 10 dp in pixels, computed once and shared by all instances.
     */
    private static int padding = 0;
    
    //内容的宽度高度，如果每次都从新几率会影响速度
    private int cntHeight,titleheight;
    private int cntWidth;

    public AvitIOSInfoDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWidget();
    }

    public AvitIOSInfoDialog(Context context, int theme) {
        super(context, theme);
        initWidget();
    }

    public AvitIOSInfoDialog(Context context) {
        super(context);
        initWidget();
    }

    private void initWidget() {
        if(padding == 0){
            padding = DisplayUtil.dip2px(getContext(), 10);
        }
        View v = getLayoutInflater().inflate(R.layout.dlg_layout_ios_info, null);
        // super.setContentView places the frame itself; the overrides below would add into
        // mContent, which is still null at this point.
        super.setContentView(v);
        mContent = (FrameLayout) v.findViewById(R.id.content);
        mTitleTextView = (TextView) v.findViewById(R.id.textViewTitle);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DlgAnimStyle);
    }
    
    public void setSize(int width,int height){
        getWindow().setLayout(width, height);
    }

    @Override
    public void setContentView(int layoutResID) {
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
        
        // Zero means not yet measured. The first nonzero size is kept, so content swapped in later
        // is sized by the earlier measurements.
        if(cntHeight == 0){
            cntHeight = mContent.getHeight();
        }
        if(titleheight == 0){
            titleheight = mTitleTextView.getHeight();
        }
        // Above half the screen height the window jumps to 80%: on a 1000 pixel high screen,
        // content 450 plus title 100 is over 500, so the height becomes 800.
        if(cntHeight + titleheight>(dm.heightPixels>>1)){
            hight = (int)(dm.heightPixels * 0.8);
        }
        
        int width = 0;
        if(cntWidth == 0){
            cntWidth = cntView.getWidth();
        }
        width = cntWidth;
        // Landscape caps the width at 55% of the screen and portrait at 90%: a 1920 pixel wide
        // landscape screen limits 1200 pixels of content to 1056.
        if(dm.widthPixels > dm.heightPixels){
            if(width > dm.widthPixels * 0.55){
                width = (int) (dm.widthPixels * 0.55);
            }
        }else{
            if(width > dm.widthPixels * 0.9){
                width = (int) (dm.widthPixels * 0.9);
            }
        }
        getWindow().setLayout(width,hight );
    }
    
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setTitle(int resid) {
        mTitleTextView.setText(resid);
    }
}
