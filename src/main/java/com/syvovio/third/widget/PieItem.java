/*
 * Keeps a pie-menu button's view together with the ring and the position on that ring that
 * PieButtonLayout uses to place it.
 */
package com.syvovio.third.widget;

import android.view.View;

/**
 * 饼形菜单的一个按钮：第几圈（level）、圈上的序号（index）和显示它的视图。
 */
public class PieItem {

	private final View mView;
	private final int mLevel;
	private final int mIndex;

	public PieItem(View view, int level, int index) {
		mView = view;
		mLevel = level;
		mIndex = index;
	}

	public View getView() {
		return mView;
	}

	public int getLevel() {
		return mLevel;
	}

	public int getIndex() {
		return mIndex;
	}
}
