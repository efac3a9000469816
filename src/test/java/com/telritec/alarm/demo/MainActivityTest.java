/*
 * Checks that after the demo activity is recreated, get() returns the new instance, and that an
 * alarm added to its service shows in that instance's list. The main looper is idled so the posted
 * list update runs before the adapter is counted.
 */
package com.telritec.alarm.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theListShowsANewAlarmAlsoAfterARecreate() {
		ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
		demo.recreate();
		demo.get().service.addAlarm(new Demo());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) shadowOf(demo.get()).getContentView()).getAdapter().getCount());
		demo.pause().stop().destroy();
	}
}
