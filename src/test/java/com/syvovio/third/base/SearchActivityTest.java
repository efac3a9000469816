package com.syvovio.third.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvovio.third.TvTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends TvTestBase {

	@Test
	public void searchFindsTheTvConnectsAndOpensTheRemote() throws Exception {
		Robolectric.buildActivity(SearchActivity.class).setup();
		waitFor(20000, new Callable<Boolean>() {
			public Boolean call() {
				return app.isConnected;
			}
		});
		assertEquals(1, app.mTVDeviceList.size());
		assertEquals("TV[1]", app.mTVDeviceList.get(0).getDeviceName());
		// State 1 is the connected state, as in HomeActivityTest's picker test.
		assertEquals(1, app.mTVDeviceList.get(0).getState());
		assertEquals("127.0.0.1", app.currentIp);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}
}
