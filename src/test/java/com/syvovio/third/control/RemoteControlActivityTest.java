/*
 * Checks the phone's two remote-control screens against the TvServer. Each button on the key pad
 * sends one key command. The touch pad turns a finger's down and up positions into a direction
 * command, or into a tap command when the move is small.
 */
package com.syvovio.third.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garsaria.dlna.R;
import com.syvovio.third.TvTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest extends TvTestBase {

	@Test
	public void keyPadSendsKeyCodes() throws Exception {
		connect();
		RemoteControlActivity pad = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
		pad.findViewById(R.id.up).performClick();
		assertTrue(tv.awaitCommand("19", 3000));
		pad.findViewById(R.id.power).performClick();
		assertTrue(tv.awaitCommand("26", 3000));
		pad.findViewById(R.id.expend).performClick();
		assertTrue(tv.awaitCommand("1188", 3000));
		pad.findViewById(R.id.reduce).performLongClick();
		assertTrue(tv.awaitCommand("164", 3000));
	}

	@Test
	public void swipesOnTheTouchPadSendDirectionsAndATapSendsOk() throws Exception {
		connect();
		TouchActivity touch = Robolectric.buildActivity(TouchActivity.class).setup().get();
		// Opening the touch pad sends MainService the "removepop" flag.
		assertEquals("removepop", shadowOf(app).getNextStartedService().getStringExtra("FLAG"));
		View pad = touch.findViewById(R.id.touch);
		// 30 pixels right against 10 up: a mostly horizontal swipe.
		swipe(pad, 100, 200, 130, 190);
		assertTrue(tv.awaitCommand("22", 3000));
		// 100 pixels straight up: a vertical swipe.
		swipe(pad, 100, 200, 100, 100);
		assertTrue(tv.awaitCommand("19", 3000));
		// A move of 5 by 5 pixels counts as a tap.
		swipe(pad, 100, 200, 105, 195);
		assertTrue(tv.awaitCommand("23", 3000));
	}

	/**
	 * Sends only a down event at the first point and an up event at the second, 50 ms later by
	 * event time, with no move events in between.
	 */
	private static void swipe(View pad, float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
