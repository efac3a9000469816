/*
 * A ViewPager whose swipe paging can be switched off with setSwiped. Paging is on by default.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/*
* 类的描述：横向滚动的viewpager组件，可设置是否支持滑动
 */
public class HorizontalScrollMenuViewPager extends ViewPager {
	private boolean mSwiped = true;
	public HorizontalScrollMenuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalScrollMenuViewPager(Context context) {
		this(context, null);
	}

	/**
	 * 设置是否支持滑动
	 * @param swiped
	 */
	public void setSwiped(boolean swiped) {
		mSwiped = swiped;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without interception, touches go on to the page's child views.
		if (mSwiped) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSwiped) {
			return super.onTouchEvent(event);
		} else {
			// Consumes the event so that it isn't passed up while the page stays where it is.
			return true;
		}
	}
}
