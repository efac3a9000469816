/*
 * Input dialog with a title, cancel and done buttons and a content area, sized to the display and
 * resized when the visible area shrinks, as when the soft keyboard opens. A global layout listener
 * compares the visible frame with display metrics taken at construction and calls calculateSize
 * with the visible size; focus changes call it with the full display size. calculateSize measures
 * content, title and content width once and caps height and width against the size it is given.
 * show and dismiss register and unregister the listener, and volume keys are swallowed.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telritec.ott.common.R;
import com.telritec.ott.common.base.BaseDialog;
import com.telritec.ott.common.utils.DisplayUtil;
import com.telritec.ott.log.AvitLog;

public class AvitIOSInputDialog extends BaseDialog {

    private Button mDoneButton;
    private Button mCancelButton;
    private FrameLayout mContent;
    private TextView mTitleTextView;
    
    private View titleView;
    private View cntView;
    /**
     * 10 dp in pixels, computed once for all instances.
     */
    private static int padding = 0;
    
    //内容的宽度高度，如果每次都从新几率会影响速度
    private int cntHeight,titleheight;
    private int cntWidth;

    public AvitIOSInputDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWidget();
    }

    public AvitIOSInputDialog(Context context, int theme) {
        super(context, theme);
        initWidget();
    }

    public AvitIOSInputDialog(Context context) {
        super(context);
        initWidget();
    }

    private void initWidget() {
        if(padding == 0){
            padding = DisplayUtil.dip2px(getContext(), 10);
        }
        View v = getLayoutInflater().inflate(R.layout.dlg_layout_ios_input, null);
        // super.setContentView installs the frame; the overrides would add into mContent, which is
        // still null here.
        super.setContentView(v);
        mContent = (FrameLayout) v.findViewById(R.id.content);
        titleView = v.findViewById(R.id.relativeLayout1);
        mTitleTextView = (TextView) v.findViewById(R.id.textViewTitle);
        mDoneButton = (Button) v.findViewById(R.id.ButtonOk);
        // Done stays hidden until setRightButtonListener gives it a listener, while cancel closes
        // the dialog by default.
        mDoneButton.setVisibility(View.INVISIBLE);
        mCancelButton = (Button) v.findViewById(R.id.buttonCancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AvitIOSInputDialog.this.cancel();
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DlgAnimStyle);
        layoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);//获取当前显示区域
                int h = rect.bottom - rect.top;

                // Example: on a 1080 pixel high display a visible height of 600 leaves 480 hidden,
                // more than 270, so the dialog is resized to fit 600.
                int w = rect.right - rect.left;
                AvitLog.e("AvitIOSInputDialog", ""+dm.widthPixels+":"+dm.heightPixels);
                AvitLog.e("AvitIOSInputDialog", ""+w+":"+h);
                //可见区域明显变小时（如软键盘弹出）按可见区域重新计算大小
                if (dm.heightPixels - h > dm.heightPixels / 4.0) {
                    calculateSize(w,h);
                }
            }
        };
        // dm is filled once here and read by the listener and by onWindowFocusChanged; nothing
        // refreshes it later.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutChangeListener);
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
        // Only this overload centres the content and adds 10 pixels of bottom padding.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContent.setPadding(0, 0, 0, 10);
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
    
    /**
     * Adds beside the current content without replacing cntView, so sizing still uses cntView's
     * width.
     */
    public void addContentView(View view, FrameLayout.LayoutParams params){
        mContent.addView(view, params);
    }
    
    public void removeView(View view){
        mContent.removeView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }
    
    ViewTreeObserver.OnGlobalLayoutListener layoutChangeListener;
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * A message resizes the window to arg1 by arg2; the handler runs on the thread that built the
     * dialog.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            getWindow().setLayout(msg.arg1,msg.arg2);
        }
        
    };
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // Focus sizing uses the full display, while the layout listener passes the smaller visible
        // area.
        calculateSize(dm.widthPixels,dm.heightPixels);
    }
    
    @Override
    public void show() {
        super.show();
        // Removing first keeps the listener from being registered twice, since initWidget already
        // added it.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutChangeListener);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutChangeListener);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is added again in show, so a dismissed dialog stops following the visible
        // area until it is shown again.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutChangeListener); 
    }

    @Override
    public void setTitle(int resid) {
        mTitleTextView.setText(resid);
    }
    
    /**
     * Returns the button so callers can adjust it further; null hides it with INVISIBLE and drops
     * the default cancel action.
     */
    public View setLeftButtonListener(View.OnClickListener listener){
        mCancelButton.setOnClickListener(listener);
        if(listener == null){
            mCancelButton.setVisibility(View.INVISIBLE);
        }else{
            mCancelButton.setVisibility(View.VISIBLE);
        }
        return this.mCancelButton;
    }
    
    public View setRightButtonListener(View.OnClickListener listener){
        mDoneButton.setOnClickListener(listener);
        if(listener == null){
            mDoneButton.setVisibility(View.INVISIBLE);
        }else{
            mDoneButton.setVisibility(View.VISIBLE);
        }
        return this.mDoneButton;
    }
    
    private void calculateSize(int w,int h){
        int hight = ViewGroup.LayoutParams.WRAP_CONTENT;
        
        // Zero means not yet measured; the first nonzero sizes are reused on every later call,
        // even after the content changes.
        if(cntHeight == 0){
            cntHeight = mContent.getHeight();
        }
        if(titleheight == 0){
            titleheight = titleView.getHeight();
        }
        // Example: with h of 600 the limit is 480; content 400 plus title 150 is 550, so the
        // height becomes 480. Otherwise the window wraps its content.
        if(cntHeight + titleheight>(h * 0.8)){
            hight = (int)(h * 0.8);
        }
        
        int width = 0;
        if(cntWidth == 0){
            cntWidth = cntView.getWidth();
        }
        width = cntWidth;
        // Wider than tall caps the width at 55% of w, otherwise at 90%: a w of 1080 in portrait
        // caps 1000 pixels of content at 972.
        if(w > h){
            if(width > w * 0.55){
                width = (int) (w * 0.55);
            }
        }else{
            if(width > w * 0.9){
                width = (int) (w * 0.9);
            }
        }
        getWindow().setLayout(width,hight );
        AvitLog.e("calculateSize", ""+w+":"+h);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes volume key events, so they have no effect while the dialog has
        // focus.
        switch(event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return true;
        default:
            return super.dispatchKeyEvent(event);
        }
        
    }
    
    
}
