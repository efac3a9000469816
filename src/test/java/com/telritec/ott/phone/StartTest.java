/*
 * Checks the app's start path. The splash either opens the first-run guide, whose last page leads
 * to registration, or goes straight to one of two frames chosen by use_EPG_server. The register
 * screen's activation-code checks are tested as well. The helpers advance the main looper's clock
 * with idleFor so delayed work runs, and nextPage depends on page() finding the page laid out at
 * the current item's offset.
 */
package com.telritec.ott.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telritec.ott.common.utils.OptPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static final String EPG_FRAME = "com.telritec.epg.phone.activity.MainFrameActivity";
	static final String PHONE_FRAME = "com.telritec.ott.phone.frame.PhoneFrameActivity";

	/**
	 * idleFor moves the looper's clock forward by ms and runs any posted work that falls due
	 * within it.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the splash and returns the screen it starts. */
	static Intent splash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two seconds of looper time are enough for the splash to start its next screen and
		// finish.
		idle(2000);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The guide's current page (pages are laid out side by side, one screen wide). */
	static View page(GuideActivity guide) {
		for (int i = 0; i < guide.vp.getChildCount(); i++) {
			View child = guide.vp.getChildAt(i);
			// Pages sit side by side, so page i has its left edge at i times the pager's width:
			// with a 480-wide pager at item 2, the child at left 960 is returned.
			if (child.getLeft() == guide.vp.getCurrentItem() * guide.vp.getWidth()) {
				return child;
			}
		}
		throw new AssertionError("current page not laid out");
	}

	static void nextPage(GuideActivity guide) {
		int last = guide.vp.getAdapter().getCount() - 1;
		int current = guide.vp.getCurrentItem();
		// The first and last pages use imageButtonNext and the pages between use imageButtonRight:
		// with four pages, last is 3, so items 0 and 3 use Next while 1 and 2 use Right.
		page(guide).findViewById(current == 0 || current == last ? R.id.imageButtonNext : R.id.imageButtonRight).performClick();
		idle(1000);
	}

	@Test
	public void firstRunShowsTheGuideThenTheRegisterScreen() {
		OptPreferences.getInstance().setBoolean("first_time_open_app", true);
		Intent intent = splash();
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		for (int i = 0; i < 3; i++) {
			nextPage(guide);
			assertEquals(i + 1, guide.vp.getCurrentItem());
		}
		// Nothing starts while moving through the earlier pages; only the click on the last page
		// starts registration and clears first_time_open_app.
		assertNull(shadowOf(guide).getNextStartedActivity());
		nextPage(guide);
		assertEquals(RegisterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertFalse(OptPreferences.getInstance().getBoolean("first_time_open_app", true));
	}

	@Test
	public void laterRunsGoStraightToTheFrameThatUseEpgServerPicks() {
		OptPreferences.getInstance().setBoolean("first_time_open_app", false);
		OptPreferences.getInstance().setBoolean("use_EPG_server", true);
		assertEquals(EPG_FRAME, splash().getComponent().getClassName());
		OptPreferences.getInstance().setBoolean("use_EPG_server", false);
		assertEquals(PHONE_FRAME, splash().getComponent().getClassName());
	}

	@Test
	public void emptyActivationCodeShowsATipAndStays() {
		OptPreferences.getInstance().setBoolean("use_EPG_server", true);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText code = (EditText) register.findViewById(R.id.et_retister_code);
		View next = register.findViewById(R.id.bt_next);
		assertFalse(next.isEnabled());
		code.setText("ABC");
		assertTrue(next.isEnabled());
		// Input of spaces only counts as empty when Next is clicked: the null-code tip shows and
		// no screen starts.
		code.setText("   ");
		next.performClick();
		TextView tips = (TextView) register.findViewById(R.id.tv_tips);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(register.getString(R.string.activation_code_null), tips.getText().toString());
		assertNull(shadowOf(register).getNextStartedActivity());

		register.findViewById(R.id.bt_skip).performClick();
		// Skip goes to the EPG frame because use_EPG_server was set true at the start of this
		// test.
		assertEquals(EPG_FRAME, shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}
}
