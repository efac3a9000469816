/*
 * Moves its content through a single value, the header's top margin. The header is inserted first
 * at minus its height, which hides it, and the footer is added last; raising the margin reveals
 * the header and lowering it below rest reveals the footer. onInterceptTouchEvent claims the
 * gesture once startPull sees a drag past the slop toward an end the content is at. onTouchEvent
 * then drags the margin at half finger speed and switches to the release state at the full header
 * or footer height. On lift it either snaps back or holds open, refreshing, and calls the listener
 * until the matching complete method is called.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telritec.ott.common.R;

/**
 * 下拉刷新、上拉加载的容器：包住一个列表（AdapterView）或 ScrollView。
 * 内容在顶端时下拉出现头部，内容在底端时上拉出现尾部，拉过头部（尾部）的高度后松手即刷新（加载），
 * 直到调用 onHeaderRefreshComplete()（onFooterRefreshComplete()）。只有设置了对应监听的方向可以拉动。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Shared by header and footer: PULL is idle or not far enough, RELEASE means lifting now
	 * triggers, and REFRESHING holds the view open and blocks new pulls.
	 */
	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;
	/** Finger travel to margin travel, so a pull feels heavy. */
	private static final float RESISTANCE = 0.5f;

	private View mHeaderView, mFooterView, mContent;
	private int mHeaderHeight, mFooterHeight;
	private ImageView mHeaderImage, mFooterImage;
	private TextView mHeaderText, mFooterText;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private int mHeaderState = PULL, mFooterState = PULL;
	/** +1 while the header is pulled down, -1 while the footer is pulled up, 0 otherwise. */
	private int mPulling;
	/**
	 * mDownY is where the gesture began, for the slop test; mLastY is the previous move, so margin
	 * changes are incremental.
	 */
	private float mDownY, mLastY;
	private final int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating against this view without attaching gives LinearLayout.LayoutParams, which the
		// casts and margin handling depend on.
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		// Both keep the fixed height of their layout, so they measure the same outside the screen.
		mHeaderHeight = ((LayoutParams) mHeaderView.getLayoutParams()).height;
		mFooterHeight = ((LayoutParams) mFooterView.getLayoutParams()).height;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the XML children exist: the first of them becomes the content before the
		// header is inserted ahead of it.
		mContent = getChildAt(0);
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		// This resting margin is the position every snap-back and complete call returns to.
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
		addView(mFooterView);
		// Sets the initial arrow, label and spinner of both ends.
		setHeaderState(PULL);
		setFooterState(PULL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		setHeaderMargin(-mHeaderHeight);
		setHeaderState(PULL);
	}

	public void onFooterRefreshComplete() {
		// The footer is revealed through the header's margin, so closing it also resets that
		// margin.
		setHeaderMargin(-mHeaderHeight);
		setFooterState(PULL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(e.getY());
		}
		return false;
	}

	/** Starts a pull once the finger has moved past the slop towards an end the content is at. */
	private boolean startPull(float y) {
		// Only one pull at a time, and none while either end is refreshing. Once chosen, the
		// direction holds until the finger lifts.
		if (mPulling == 0 && mHeaderState != REFRESHING && mFooterState != REFRESHING) {
			// Measured from the down point, not the last move, so a slow drag still crosses the
			// slop.
			float dy = y - mDownY;
			if (dy > mTouchSlop && mOnHeaderRefreshListener != null && contentAtTop()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mOnFooterRefreshListener != null && contentAtBottom()) {
				mPulling = -1;
			}
			// Resets the reference point, so the margin starts moving from here instead of jumping
			// by the slop distance.
			mLastY = y;
		}
		// Returning true from the intercept takes the rest of the gesture away from the child,
		// which receives a cancel.
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child takes the touch, e.g. an empty list.
			mDownY = mLastY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A touch that began where no child took it starts its pull here instead of in the
			// intercept.
			if (mPulling == 0) {
				startPull(e.getY());
				return true;
			}
			// A 40 px finger move adds 20 px of margin. From a resting -80 with an 80 px header,
			// 160 px of travel reaches 0 and RELEASE.
			int margin = headerMargin() + (int) ((e.getY() - mLastY) * RESISTANCE);
			mLastY = e.getY();
			if (mPulling > 0) {
				// Clamped so a reversing header pull cannot pass rest and start revealing the
				// footer.
				margin = Math.max(margin, -mHeaderHeight);
				setHeaderMargin(margin);
				setHeaderState(margin >= 0 ? RELEASE : PULL);
			} else {
				// Clamped so a reversing footer pull cannot pass rest and reveal the header.
				margin = Math.min(margin, -mHeaderHeight);
				setHeaderMargin(margin);
				// Fully shown one footer height below rest: with an 80 px header and a 60 px
				// footer, that is -80 - 60 = -140.
				setFooterState(margin <= -mHeaderHeight - mFooterHeight ? RELEASE : PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The listener call needs no null check, because startPull only begins a pull in a
			// direction whose listener was set.
			if (mPulling > 0 && mHeaderState == RELEASE) {
				// Margin 0 keeps the header fully in view while refreshing.
				setHeaderMargin(0);
				setHeaderState(REFRESHING);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPulling < 0 && mFooterState == RELEASE) {
				setHeaderMargin(-mHeaderHeight - mFooterHeight);
				setFooterState(REFRESHING);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else if (mPulling != 0) {
				// Not pulled far enough: returns to rest without notifying.
				setHeaderMargin(-mHeaderHeight);
			}
			mPulling = 0;
			return true;
		}
		return super.onTouchEvent(e);
	}

	private boolean contentAtTop() {
		// A list with no children counts as at the top. Otherwise item 0 must be visible with its
		// top not above the padding.
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View first = list.getChildAt(0);
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		if (mContent instanceof ScrollView) {
			return mContent.getScrollY() == 0;
		}
		// Other content cannot scroll, so it counts as being at either end.
		return true;
	}

	private boolean contentAtBottom() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View last = list.getChildAt(list.getChildCount() - 1);
			// The last adapter item must be visible with its bottom inside the padding; an empty
			// list counts as at the bottom.
			return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (mContent instanceof ScrollView) {
			View child = ((ScrollView) mContent).getChildAt(0);
			// A 1000 px child in a 400 px ScrollView is at the bottom once scrollY reaches 600.
			return child == null || child.getHeight() <= mContent.getScrollY() + mContent.getHeight();
		}
		return true;
	}

	private int headerMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/** The header's top margin moves the whole content: above -header height it shows the footer. */
	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = margin;
		// Setting the params again requests a layout, which is what actually moves the header and
		// everything below it.
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		// The spinner replaces the arrow only while refreshing, and the arrow image switches in
		// RELEASE.
		mHeaderImage.setVisibility(state == REFRESHING ? GONE : VISIBLE);
		mHeaderImage.setImageResource(state == RELEASE ? R.drawable.ic_pulltorefresh_arrow_up : R.drawable.ic_pulltorefresh_arrow);
		mHeaderProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		mHeaderText.setText(state == PULL ? R.string.pull_to_refresh_pull_label
				: state == RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_refreshing_label);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterImage.setVisibility(state == REFRESHING ? GONE : VISIBLE);
		// Uses the two arrow images the opposite way round from the header, as the footer is
		// pulled the other way.
		mFooterImage.setImageResource(state == RELEASE ? R.drawable.ic_pulltorefresh_arrow : R.drawable.ic_pulltorefresh_arrow_up);
		mFooterProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		mFooterText.setText(state == PULL ? R.string.pull_to_refresh_footer_pull_label
				: state == RELEASE ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_refreshing_label);
	}

	/**
	 * Called once when a header pull is released past the header height; the view stays open until
	 * onHeaderRefreshComplete.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
