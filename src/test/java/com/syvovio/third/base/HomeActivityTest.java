/*
 * Runs the home screen against TvTestBase's TvServer. With a link open, its buttons send key
 * commands that the TV records. With devices in the application's list, it shows a picker whose
 * choice opens the link. With no link, a key only shows a toast and sends nothing.
 */
package com.syvovio.third.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsaria.dlna.R;
import com.syvovio.third.TvTestBase;
import com.syvovio.third.device.TVDevice;
import com.syvovio.third.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends TvTestBase {

	@Test
	public void remoteKeysArriveAtTheTv() throws Exception {
		connect();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Creating the home screen first starts MainService and then sends it the "addpop" flag,
		// in that order.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), service.getComponent().getClassName());
		assertEquals("addpop", shadowOf(app).getNextStartedService().getStringExtra("FLAG"));

		home.findViewById(R.id.back).performClick();
		// Each awaitCommand waits up to 3 seconds for the TV to record that exact command string.
		assertTrue(tv.awaitCommand("4", 3000));
		home.findViewById(R.id.add).performClick();
		assertTrue(tv.awaitCommand("24", 3000));
		home.findViewById(R.id.menu).performClick();
		assertTrue(tv.awaitCommand("132", 3000));
		home.findViewById(R.id.reduce).performLongClick();
		assertTrue(tv.awaitCommand("164", 3000));
		// The long click must deliver its command, and "25" must be absent from everything the TV
		// received.
		assertFalse(tv.getCommands().contains("25"));
	}

	@Test
	public void thePickerConnectsToTheChosenTv() throws Exception {
		TVDevice device = new TVDevice();
		device.setDeviceIP("127.0.0.1");
		device.setDeviceName("TV[1]");
		app.mTVDeviceList.add(device);
		// A second, empty device fills out the list that the picker shows.
		app.mTVDeviceList.add(new TVDevice());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final TextView name = (TextView) home.findViewById(R.id.devicename);
		// Until a device is chosen, the label shows the placeholder text.
		assertEquals("点击选择设备", name.getText().toString());

		// The picker pops up by itself, and running the main looper lets that happen.
		waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).getLatestPopupWindow() != null;
			}
		});
		PopupWindow picker = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) picker.getContentView().findViewById(R.id.listview);
		shadowOf(list).performItemClick(0);
		waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return app.isConnected;
			}
		});
		assertFalse(picker.isShowing());
		// Picking the first entry connects to its address, closes the picker, sets that device's
		// state to 1 and shows its name.
		assertEquals(1, device.getState());
		assertEquals("TV[1]", name.getText().toString());
	}

	@Test
	public void aKeyWithoutTheTvAsksToConnectFirst() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home).performClick();
		// The toast is posted rather than shown at once, so the looper runs for 100 ms before the
		// toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(home.getString(R.string.connect_tv_frist), ShadowToast.getTextOfLatestToast());
		// With no link open, the TV has recorded nothing.
		assertTrue(tv.getCommands().isEmpty());
	}
}
