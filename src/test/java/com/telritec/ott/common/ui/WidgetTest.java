/*
 * Drives PullToRefreshView and VerticalSeekBar with synthetic touch gestures inside a Robolectric
 * activity. drag sends a down, twenty evenly spaced moves and an up, all at x 100. pullView wraps
 * a GridView in a pull view and lays it out before any gesture. The tests count listener calls to
 * check the pull distance threshold, the need for a listener, and that a footer load blocks
 * further loads until it is completed.
 */
package com.telritec.ott.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * JUnit creates a new instance for each test, so this initialiser gives each test its own
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Every event uses the same down time t. For a drag from 100 to 400, move i lands at 100 +
	 * 300·i/20, so 115, 130 and so on up to 400.
	 */
	private void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 20; i++) {
			float y = fromY + (toY - fromY) * i / 20f;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private PullToRefreshView pullView() {
		PullToRefreshView view = new PullToRefreshView(activity) {
			{
				// The view is built in code rather than inflated, so the child is added and
				// onFinishInflate is called by hand in an instance initialiser.
				addView(new GridView(activity));
				onFinishInflate();
			}
		};
		activity.setContentView(view);
		// Idling the main looper runs the pending layout, so the view has a size before it is
		// dragged.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void pullingUpAtTheEndLoadsMoreOnlyWithAFooterListener() {
		PullToRefreshView view = pullView();
		final int[] loads = {0};
		view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView v) {
				loads[0]++;
			}
		});
		// No header listener: a pull down refreshes nothing.
		drag(view, 100, 400);
		assertEquals(0, loads[0]);
		// A pull up from 400 to 40 on the empty grid fires the footer listener once.
		drag(view, 400, 40);
		assertEquals(1, loads[0]);
		// While it loads, another pull starts nothing; after completion it does.
		drag(view, 400, 40);
		assertEquals(1, loads[0]);
		view.onFooterRefreshComplete();
		drag(view, 400, 40);
		assertEquals(2, loads[0]);
	}

	@Test
	public void shortPullDoesNotRefresh() {
		PullToRefreshView view = pullView();
		final int[] refreshes = {0};
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView v) {
				refreshes[0]++;
			}
		});
		// A 60-pixel pull does not refresh while a 300-pixel pull does; the exact threshold
		// between them is not pinned down.
		drag(view, 100, 160);
		assertEquals(0, refreshes[0]);
		drag(view, 100, 400);
		assertEquals(1, refreshes[0]);
	}

	@Test
	public void verticalSeekBarTopIsMaxAndTouchIsFromUser() {
		VerticalSeekBar bar = new VerticalSeekBar(activity);
		activity.setContentView(bar);
		shadowOf(Looper.getMainLooper()).idle();
		bar.setMax(15);
		final boolean[] fromUser = {false};
		bar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(VerticalSeekBar vBar, int progress, boolean user) {
				fromUser[0] = user;
			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar vBar) {
			}

			@Override
			public void onStopTrackingTouch(VerticalSeekBar vBar) {
			}
		});
		// Progress set from code reports user as false.
		bar.setProgress(3);
		assertEquals(false, fromUser[0]);
		// Dragging from the bottom pixel row to the top padding gives the maximum, 15, so the top
		// of the bar maps to max.
		drag(bar, bar.getHeight() - 1, bar.getPaddingTop());
		assertEquals(15, bar.getProgress());
		assertTrue(fromUser[0]);
	}
}
