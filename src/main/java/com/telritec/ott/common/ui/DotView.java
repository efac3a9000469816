/*
 * Draws a row of dot bitmaps, centered horizontally and vertically, with the dot at curIndex drawn
 * in the "on" image and the rest in the "off" image. onMeasure records the dot sizes, the spacing
 * step and the vertical offset, and onDraw derives the horizontal start from them on each draw.
 * Both bitmaps must be set before the first measure.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description:自定义的导航点按钮，用于ViewPager导航
 */
public class DotView extends View {

    private int dotCount = 0; // 总点数
    private int curIndex = 0; // 当前选中点
    /**
     * In pixels, and added into the per-dot step only during onMeasure.
     */
    private int dotGap = 12;  // 点与点之间的水平间距
    private Bitmap dotImgOn;    // 选中时的图片
    private Bitmap dotImgOff; // 不选中时的图片
    private int startPosX = -1; // 第一个点的x坐标位置
    private int startPosY = -1; // 点的y坐标位置

    private int viewWidth; // view的宽
    private int dotImgWidth; // 图片的宽
    private int dotImgHeight; // 图片的高

    /**
     * Falls back to the platform's built-in presence drawables as the dot images.
     */
    public DotView(Context context) {
        super(context);
        setDotImg(android.R.drawable.presence_online, android.R.drawable.presence_invisible);
    }

    public DotView(Context context, int count, int OnResId, int offResId) {
        super(context);
        this.dotCount = count;
        setDotImg(OnResId, offResId);
    }

    public DotView(Context context, int count, Bitmap onBitmap, Bitmap offBitmap) {
        super(context);
        this.dotCount = count;
        setDotImg(onBitmap, offBitmap);
    }

    public DotView(Context context, int count, Drawable onDrawable, Drawable offDrawable) {
        super(context);
        this.dotCount = count;
        setDotImg(onDrawable, offDrawable);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDotImg(android.R.drawable.presence_online, android.R.drawable.presence_invisible);
    }

    public DotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDotImg(android.R.drawable.presence_online, android.R.drawable.presence_invisible);
    }

    /**
     * 设置不同状态的小点，切记小点图像的尺寸大小
     * 
     * @param OnResId 选中时的图像
     * @param offResId 未选中时的图像
     */
    public void setDotImg(int OnResId, int offResId) {
        this.dotImgOn = BitmapFactory.decodeResource(getContext().getResources(), OnResId);
        this.dotImgOff = BitmapFactory.decodeResource(getContext().getResources(), offResId);
    }

    /**
     * Both drawables must be BitmapDrawable instances, or the casts throw ClassCastException.
     */
    public void setDotImg(Drawable onDrawable, Drawable offDrawable) {
        this.dotImgOn = ((BitmapDrawable) onDrawable).getBitmap();
        this.dotImgOff = ((BitmapDrawable) offDrawable).getBitmap();
    }

    public void setDotImg(Bitmap onBitmap, Bitmap offBitmap) {
        this.dotImgOn = onBitmap;
        this.dotImgOff = offBitmap;
    }

    /**
     * 设置当前被选中的小点
     * 
     * @param index 当前选中的下标
     */
    public void setCurIndex(int index) {
        // The only setter here that calls invalidate.
        this.curIndex = index;
        invalidate();
    }

    /**
     * 设置总的小点数量
     * 
     * @param count
     */
    public void setDotCount(int count) {
        // Doesn't redraw, so the new count shows on the next invalidate.
        this.dotCount = count;
    }

    /**
     * 设置下一个小点与前一个小点的水平距离
     * 
     * @param gap
     */
    public void setDotGap(int gap) {
        // Applies only after the next measure, because the gap is folded into dotImgWidth there.
        this.dotGap = gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int imgOnWidth = this.dotImgOn.getWidth();
        int imgOffWidth = this.dotImgOff.getWidth();
        dotImgWidth = imgOnWidth > imgOffWidth ? imgOnWidth : imgOffWidth;
        dotImgWidth += dotGap;
        this.viewWidth = viewWidth;

        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int imgOnHeight = this.dotImgOn.getHeight();
        int imgOffHeight = this.dotImgOff.getHeight();
        dotImgHeight = imgOnHeight > imgOffHeight ? imgOnHeight : imgOffHeight;
        startPosY = (viewHeight - dotImgHeight) >> 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gap is added back because the last dot has no trailing gap. Example: width 300,
        // bitmaps 20 wide, gap 12, step 32, five dots: (300+12-160)>>1 = 76, so the dots start at
        // 76, 108, 140, 172 and 204, and the last one ends at 224, leaving 76 on each side.
        startPosX = (viewWidth + dotGap - dotCount * dotImgWidth) >> 1;
        for (int i = 0; i < dotCount; i++) {
            // An index outside 0..dotCount-1 draws every dot as off.
            if (curIndex != i) {
                canvas.drawBitmap(dotImgOff, startPosX + i * (dotImgWidth), startPosY, new Paint());
            }
            else {
                canvas.drawBitmap(dotImgOn, startPosX + i * (dotImgWidth), startPosY, new Paint());
            }
        }
    }
}
