/*
 * Lays out image buttons on circles around a screen point. setCenter stores the point and asks for
 * a layout. addItem adds a child view and its click callback. onLayout converts the center to
 * local coordinates and places each item by its level and its index among the items of that level.
 */
package com.syvovio.third.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼形菜单：按钮排在以 center 为圆心的圆上，每圈（level）一个圆，第一个在正上方，顺时针排列。
 * 点按钮回调 OnItemClickListener；点按钮以外的地方给 handler 发 what=1（关闭菜单）。
 */
public class PieButtonLayout extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClick(PieItem item);
	}

	private final List<PieItem> mItems = new ArrayList<PieItem>();
	private final int mItemSize;
	private int mCenterX, mCenterY;// 屏幕坐标
	private OnItemClickListener mOnItemClickListener;
	private Handler mHandler;

	public PieButtonLayout(Context context) {
		super(context);
		// Every button is a square 64 dp wide; the same size also sets the ring spacing.
		mItemSize = (int) (64 * context.getResources().getDisplayMetrics().density);
		// Only taps that reach this layout rather than a button send message 1, and only once
		// setHandler has been called.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	public void setCenter(int x, int y) {
		mCenterX = x;
		mCenterY = y;
		requestLayout();
	}

	public PieItem makeItem(int imageRes, int level, int index) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(imageRes);
		return new PieItem(view, level, index);
	}

	/**
	 * The item's index should be below the number of items finally added at its level, because
	 * onLayout divides the circle by that count.
	 */
	public void addItem(final PieItem item) {
		mItems.add(item);
		addView(item.getView(), new LayoutParams(mItemSize, mItemSize));
		item.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(item);
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int[] location = new int[2];
		// The center is held in screen coordinates, so the layout's own screen position is
		// subtracted to get child coordinates.
		getLocationOnScreen(location);
		for (PieItem item : mItems) {
			// Counts the items sharing this item's level, so a ring of four puts its items 90
			// degrees apart.
			int count = 0;
			for (PieItem other : mItems) {
				if (other.getLevel() == item.getLevel()) {
					count++;
				}
			}
			// Subtracting π/2 puts index 0 straight above the center. Screen y grows downward, so
			// larger indexes go clockwise: with four items, index 1 is at angle 0, to the right.
			double angle = 2 * Math.PI * item.getIndex() / count - Math.PI / 2;
			// Ring level L has a radius of (L+1)·1.5 item sizes. At 128 px per item, level 0 is at
			// 192 px and level 1 at 384 px.
			int radius = mItemSize * (item.getLevel() + 1) * 3 / 2;
			int x = mCenterX - location[0] + (int) (radius * Math.cos(angle)) - mItemSize / 2;
			int y = mCenterY - location[1] + (int) (radius * Math.sin(angle)) - mItemSize / 2;
			item.getView().layout(x, y, x + mItemSize, y + mItemSize);
		}
	}
}
