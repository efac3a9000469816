/*
 * Draws the list as text rows stacked around the vertical centre, with mSelected in the middle and
 * mOffset shifting every row while a finger drags. onTouchEvent turns each half row of drag into a
 * selection step and drops the offset on release. setData and setSelected also reset the offset,
 * and getSelectedItem reads the middle row.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖向排列的文字，中间一行为选中项，上下拖动切换，松手后停在最近的一项。
 */
public class PickerScrollView extends View {

	/** Rows shown above and below the selected one. */
	private static final int SIDE_ROWS = 2;

	private List<String> mData = new ArrayList<String>();
	/**
	 * Index of the middle row: 0 after setData, and kept between 0 and size - 1 by setSelected and
	 * the drag loops.
	 */
	private int mSelected;
	/** Drag offset in pixels; a drag of one row height moves the selection by one. */
	private float mOffset;
	private float mLastY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTextSize;

	public PickerScrollView(Context context) {
		this(context, null);
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18 sp in pixels, and rows are twice that; at scaled density 2 that is 36 px text in 72
		// px rows.
		mTextSize = 18 * getResources().getDisplayMetrics().scaledDensity;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		mData = data == null ? new ArrayList<String>() : data;
		mSelected = 0;
		mOffset = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		if (selected >= 0 && selected < mData.size()) {
			mSelected = selected;
			mOffset = 0;
			invalidate();
		}
	}

	public String getSelectedItem() {
		return mData.isEmpty() ? null : mData.get(mSelected);
	}

	private float rowHeight() {
		return mTextSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows, two on each side of the selection, so 72 px rows give 360 px;
		// resolveSize lets the parent's spec cap or override it.
		int height = (int) (rowHeight() * (SIDE_ROWS * 2 + 1));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// One extra row is drawn past each side so rows sliding in during a drag appear before
		// they reach the band.
		for (int i = -SIDE_ROWS - 1; i <= SIDE_ROWS + 1; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mData.size()) {
				continue;
			}
			float y = centerY + i * rowHeight() + mOffset;
			// Rows shrink and fade with their distance from the centre.
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (rowHeight() * (SIDE_ROWS + 1)));
			// A row one full row from the centre has scale 1 - 1/3 ≈ 0.67, so it gets about 0.87
			// of the text size and alpha 196.
			mPaint.setTextSize(mTextSize * (0.6f + 0.4f * scale));
			mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting the mean of ascent and descent centres the glyphs on y instead of using
			// y as their baseline.
			canvas.drawText(mData.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// With 72 px rows, a 50 px drag down pushes the offset past 36. The selection moves up
			// one and the offset becomes -22, so the text stays under the finger.
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Each full row dragged moves the selection, within the list's ends.
			while (mOffset > rowHeight() / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= rowHeight();
			}
			while (mOffset < -rowHeight() / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mOffset += rowHeight();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The drag loops have already chosen the nearest item, so clearing the leftover offset
			// snaps the rows onto it.
			mOffset = 0;
			invalidate();
			break;
		}
		// Consumes every event, the down included, so the view keeps receiving the moves that
		// follow.
		return true;
	}
}
