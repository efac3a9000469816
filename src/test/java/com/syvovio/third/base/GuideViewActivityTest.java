/*
 * Checks the guide pager's last page. Its button starts SearchActivity the first time it is used,
 * and after that it only finishes the guide, even when the guide is a new activity instance.
 */
package com.syvovio.third.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideViewActivityTest {

	/**
	 * Builds a fresh guide through its full lifecycle, checks that it has four pages, and jumps
	 * straight to the last one, index 3, without animation.
	 */
	private GuideViewActivity lastPage() {
		GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		return guide;
	}

	@Test
	public void theLastPageOpensTheSearchOnlyTheFirstTime() {
		AvitApplication app = (AvitApplication) RuntimeEnvironment.getApplication();
		GuideViewActivity guide = lastPage();
		guide.findViewById(R.id.guide_button).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		GuideViewActivity again = lastPage();
		again.findViewById(R.id.guide_button).performClick();
		// The second guide finishes without starting anything, so the first click left behind
		// state in the app that outlives the activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(again.isFinishing());
	}
}
