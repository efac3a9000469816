/*
 * Draws text that is wider than the view as a continuously scrolling ticker, while narrower text
 * is drawn normally by TextView. Each onDraw tiles copies of the text one period apart, starting
 * at mOffsetX, and posts a delayed message. The handler then shifts mOffsetX left by mScrollX,
 * wraps it and invalidates, which triggers the next onDraw. The loop therefore keeps running only
 * while redraws keep happening. mOffsetX and mTextWidth are shared by the draw code and the
 * handler, and both run on the UI thread.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 支持水平滚动的TextView
 */
public class HorizontalScrollTextView extends TextView {
	private int mOffsetX = getBaseline();
	/**
	 * Pixels moved per scroll step, set through setScrollX.
	 */
	private int mScrollX = 5;
	private int mScrollDuration = 200;
	private int mScrollGap = 20;
	private int mViewWidth; //显示区域宽度
	private int mTextWidth; //文本包括间隙的总宽度
    private TextPaint mTextPaint = new TextPaint();
    private RefreshHandler scrollHandler = new RefreshHandler();
    
    public HorizontalScrollTextView(Context context) {
        super(context);
    }

    public HorizontalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// 设置画笔
    	mTextPaint.setTextSize(getTextSize());
    	mTextPaint.setColor(getCurrentTextColor());
    	mTextPaint.setTypeface(getTypeface());
    	mTextPaint.setAntiAlias(true);
    	// 计算文本总宽度
    	mTextWidth = (int) Math.ceil(mTextPaint.measureText(getText().toString()));
        // 文本宽度大于显示区域宽度绘制文本
        if (mTextWidth > getWidth()) {
        	// mTextWidth is re-measured on every draw, so adding the gap here gives one scroll
        	// period rather than a growing value; for example, 300px of text with a gap of 20
        	// gives a period of 320.
        	mTextWidth += mScrollGap;
            // 根据offset绘制文本
        	int countIt = (int) Math.floor(mViewWidth / mTextWidth) + 2;
            // Integer division plus 2 covers the view and the partial copies at both edges: a
            // 500px view with a 320px period gives 500/320 = 1, so 3 copies are drawn at mOffsetX,
            // +320 and +640.
            for (int count = 0; count < countIt; count++) {
				canvas.drawText(getText().toString(), mOffsetX + mTextWidth * count, this.getBaseline(), mTextPaint);
			}
			// 滚动
			scrollHandler.ScrollSleep(mScrollDuration);
        } else { // 文本宽度不大于显示区域宽度,调用父方法绘制文本
            super.onDraw(canvas);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	mViewWidth = w;
    }
    
    /**
     * Overrides View.setScrollX to store the per-step shift instead of scrolling the view's
     * content.
     */
    @Override
    public void setScrollX(int scrollX) {
    	mScrollX = scrollX;
    }
    
    public void setScrollDuration(int duration) {
    	mScrollDuration = duration;
    }
    
    public void setScrollGap(int scrollGap) {
		this.mScrollGap = scrollGap;
	}
    
    /**
     * Restarts scrolling from the initial offset; mTextWidth stays 0 until the next draw measures
     * it again.
     */
    public void resetText() {
    	mTextWidth = 0;
    	mOffsetX = getBaseline();
    }
    
    private class RefreshHandler extends Handler {
		@Override
        public void handleMessage(Message msg) {
            // 向左移动mScrollX
            mOffsetX -= mScrollX;
            // 文本已经滚动完一轮
            if(mOffsetX + mTextWidth < 0){
				// Once a whole period has moved past the left edge, shifting forward by one period
				// keeps the tiling seamless: with a period of 320, an offset of -325 becomes -5.
				mOffsetX += mTextWidth;
			}
            // 重新绘制
            invalidate();
            super.handleMessage(msg);
        }
        
		public void ScrollSleep(long delayMillis) {
            // Dropping any pending step first keeps at most one step queued, so frequent redraws
            // do not speed up the scroll.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    };
}
