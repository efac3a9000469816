/*
 * Stand-in for TwoWayGridView of the two-way-gridview library (com.jess.ui), which no registry
 * serves. The app uses it as a row of posters that scrolls sideways, so this lays the items out in
 * one row: each item as wide as its layout params ask, as high as the row, with the horizontal
 * spacing between them.
 */
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TwoWayGridView extends TwoWayAbsListView {
	private int mRowHeight;
	private int mHorizontalSpacing;

	public TwoWayGridView(Context context) {
		super(context);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** In pixels; 0 lets each item be as high as it asks. */
	public void setRowHeight(int rowHeight) {
		mRowHeight = rowHeight;
		requestLayout();
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		mHorizontalSpacing = horizontalSpacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = getPaddingLeft() + getPaddingRight();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int width = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int height = mRowHeight > 0 ? MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY)
					: lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(width, height);
			contentWidth += child.getMeasuredWidth() + (i > 0 ? mHorizontalSpacing : 0);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		mContentWidth = contentWidth;
		int rowHeight = mRowHeight > 0 ? mRowHeight : maxHeight;
		setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec),
				resolveSize(getPaddingTop() + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth() + mHorizontalSpacing;
		}
	}
}
