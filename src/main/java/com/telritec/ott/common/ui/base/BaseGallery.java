/*
 * Wraps Gallery so that construction, layout, scroll metrics, layout-param creation, selection,
 * focus and per-child transformation calls are logged at verbose level before running the
 * superclass implementation. Every override returns the superclass result unchanged, so behaviour
 * matches a plain Gallery. onFling, onScroll and getChildDrawingOrder are also overridden but do
 * not log.
 */
package com.telritec.ott.common.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.telritec.ott.log.AvitLog;

public class BaseGallery extends Gallery{

	/**
	 * Static, so one value is shared by every instance and every subclass. Each constructor
	 * overwrites it, and all instances then log under the simple name of whichever class was
	 * constructed last.
	 */
	protected static String LOG_TAG = "BaseGallery";
	
	public BaseGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// getClass() gives the runtime class, so a subclass named MyGallery sets the tag to
		// "MyGallery", not "BaseGallery".
		LOG_TAG = this.getClass().getSimpleName();
		AvitLog.v(LOG_TAG, LOG_TAG + "(Context<" + context
				+ ">, AttributeSet<" + attrs + ">, defStyle<"
				+ defStyle + ">)");
	}

	public BaseGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		LOG_TAG = this.getClass().getSimpleName();
		AvitLog.v(LOG_TAG, LOG_TAG + "(Context<" + context
				+ ">, AttributeSet<" + attrs + ">)");
	}

	public BaseGallery(Context context) {
		super(context);
		LOG_TAG = this.getClass().getSimpleName();
		AvitLog.v(LOG_TAG, LOG_TAG + "(Context<" + context + ">)");
	}

	@Override
	public void setSpacing(int spacing) {
		AvitLog.v(LOG_TAG, "setSpacing(int spacing<" + spacing + ">)");
		super.setSpacing(spacing);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		AvitLog.v(LOG_TAG,
				"getChildStaticTransformation(View child<" + child
						+ ">, Transformation<" + t + ">)");
		return super.getChildStaticTransformation(child, t);
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		AvitLog.v(LOG_TAG, "computeHorizontalScrollExtent()");
		return super.computeHorizontalScrollExtent();
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		AvitLog.v(LOG_TAG, "computeHorizontalScrollOffset()");
		return super.computeHorizontalScrollOffset();
	}

	@Override
	protected int computeHorizontalScrollRange() {
		AvitLog.v(LOG_TAG, "computeHorizontalScrollRange()");
		return super.computeHorizontalScrollRange();
	}

	/**
	 * Converts params from another ViewGroup type. Compare the AttributeSet overload below, which
	 * is used when children are inflated from XML.
	 */
	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		AvitLog.v(LOG_TAG,
				"generateLayoutParams(android.view.ViewGroup.LayoutParams<" + p
						+ ">)");
		return super.generateLayoutParams(p);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(
			AttributeSet attrs) {
		AvitLog.v(LOG_TAG, "generateLayoutParams(AttributeSet attrs<"+attrs+">)");
		return super.generateLayoutParams(attrs);
	}

	/**
	 * Used when a child is added without its own layout params.
	 */
	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		AvitLog.v(LOG_TAG, "generateDefaultLayoutParams()");
		return super.generateDefaultLayoutParams();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		AvitLog.v(LOG_TAG, "onLayout(boolean changed<"+changed+">, int l<"+l+">, int t<"+t+">, int r<"+r+">, int b<"+b+">)");
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Pure pass-through with no logging. This override and onScroll give a subclass a place to
	 * hook gesture handling.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	@Override
	public void dispatchSetSelected(boolean selected) {
		AvitLog.v(LOG_TAG, "dispatchSetSelected(boolean selected<"+selected+">)");
		super.dispatchSetSelected(selected);
	}
	
	
	/**
	 * Pass-through with no logging. Gallery's own drawing order is kept as is.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return super.getChildDrawingOrder(childCount, i);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// The rectangle may be null when focus did not come from another view, and it is logged as
		// "null".
		AvitLog.v(LOG_TAG, "onFocusChanged(boolean gainFocus<"+gainFocus+">, int direction<"+direction+">, Rect previouslyFocusedRect<"+previouslyFocusedRect+">)");
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
}
