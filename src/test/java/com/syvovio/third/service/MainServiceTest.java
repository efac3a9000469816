/*
 * Tests MainService's floating button and menu windows, text input relayed from the TV, and its
 * local HTTP file server. windows() reads, through the Robolectric shadow, the views added to the
 * WindowManager, so window counts stand for what is on screen. Each test stores its service in the
 * shared field, and the @After method destroys it even when a test fails midway.
 */
package com.syvovio.third.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.EditText;

import com.syvovio.third.TvTestBase;
import com.syvovio.third.control.RemoteControlActivity;
import com.syvovio.third.widget.PieButtonLayout;
import com.telritec.ott.phone.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest extends TvTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ServiceController<MainService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Casts the system WindowManager to WindowManagerImpl to reach its shadow's list of added
	 * views. The tests rely on the floating button being first and the menu second.
	 */
	private List<View> windows() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract((WindowManagerImpl) wm)).getViews();
	}

	private void start(String flag) {
		// Sends the FLAG extra as a start command; each call reuses start id 1.
		service.withIntent(new Intent(app, MainService.class).putExtra("FLAG", flag)).startCommand(0, 1);
	}

	@Test
	public void theFloatingButtonOpensTheMenuWhoseItemsOpenTheScreens() {
		connect();
		service = Robolectric.buildService(MainService.class).create();
		start("addpop");
		// "addpop" adds exactly one window, the floating button.
		assertEquals(1, windows().size());
		View pop = windows().get(0);
		long now = SystemClock.uptimeMillis();
		// A down then an up 50 ms later at (10, 10) is a tap, which must open the menu as a second
		// window.
		pop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pop.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(2, windows().size());

		ViewGroup menu = (ViewGroup) windows().get(1).findViewById(R.id.main_layout);
		PieButtonLayout pie = (PieButtonLayout) menu.getChildAt(0);
		// The pie's third child starts RemoteControlActivity and closes the menu, leaving only the
		// button.
		pie.getChildAt(2).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RemoteControlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, windows().size());

		// "removepop" takes away the last window.
		start("removepop");
		assertTrue(windows().isEmpty());
	}

	@Test
	public void textFromTheTvOpensTheInputBoxWhoseEditsGoToTheTv() throws Exception {
		connect();
		service = Robolectric.buildService(MainService.class).create();
		tv.sendInput("abc");
		// The text reaches app.input and the input window appears after the command, so both are
		// polled.
		waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				return "abc".equals(app.input) && !windows().isEmpty();
			}
		});
		EditText edit = (EditText) windows().get(0).findViewById(R.id.edit);
		assertEquals("abc", edit.getText().toString());
		// After appending "d", the whole text "abcd" goes to the TV, not just the added character.
		edit.append("d");
		assertTrue(tv.awaitCommand("INPUT:abcd", 3000));
	}

	@Test
	public void fileServerServesPathsAndRanges() throws Exception {
		// No connect() here; the file server is tested without the TV link.
		service = Robolectric.buildService(MainService.class).create();
		// Spaces in the folder and file names check that %20 in the request is decoded back to the
		// real path.
		File file = new File(folder.newFolder("My Music"), "a b.mp3");
		FileOutputStream out = new FileOutputStream(file);
		out.write("0123456789".getBytes());
		out.close();
		String url = "http://127.0.0.1:7676" + file.getPath().replace(" ", "%20");

		HttpURLConnection whole = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, whole.getResponseCode());
		// A .mp3 file is served as audio/mpeg.
		assertEquals("audio/mpeg", whole.getContentType());
		assertEquals("0123456789", body(whole.getInputStream()));

		HttpURLConnection range = (HttpURLConnection) new URL(url).openConnection();
		// "bytes=4-" on a 10-byte file returns 206 with the inclusive range 4-9/10 and the six
		// bytes from index 4.
		range.setRequestProperty("Range", "bytes=4-");
		assertEquals(206, range.getResponseCode());
		assertEquals("bytes 4-9/10", range.getHeaderField("Content-Range"));
		assertEquals("456789", body(range.getInputStream()));

		// A path that does not exist answers 404.
		HttpURLConnection missing = (HttpURLConnection) new URL(url + ".gone").openConnection();
		assertEquals(404, missing.getResponseCode());
	}

	/**
	 * Reads until read returns -1 (0 only happens with an empty buffer) and decodes the bytes as
	 * UTF-8.
	 */
	private static String body(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		return out.toString("UTF-8");
	}
}
