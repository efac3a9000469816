/*
 * Makes a SeekBar vertical by swapping width and height in measurement and size changes, rotating
 * the canvas before drawing, and turning the touch Y position into progress, with the top meaning
 * maximum.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class AvitVerticalSeekBar extends SeekBar {

    public AvitVerticalSeekBar(Context context) {
        super(context);
    }

    public AvitVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AvitVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the size with its axes swapped so that the superclass lays out its track along
        // the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then reports the result swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onDraw(Canvas c) {
        c.rotate(-90); // 逆时针翻转90
        c.translate(-getHeight(), 0); // 坐标系转换
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Example: with max 100 and height 200, a touch at y=50 gives i=25 and progress
                // 75, a touch at the top gives 100 and one at the bottom gives 0.
                int i = (int) (getMax() * event.getY() / getHeight()); // 计算比例
                setProgress(getMax() - i);
                // Repeats the swapped size change so the superclass places the thumb again for the
                // new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);// 只是响应监听事件
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * 系统音量修改后同步竖向Seekbar
     * 
     * @param progress 当前音量
     */
    public void setSysVolProgress(int progress) {
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
