/*
 * Checks the HomeAppActivity hub: which screens its tiles start and how it offers an app update.
 * startUpdateServer runs a JDK HttpServer on a free local port that serves an update description
 * and a download body. pointUpdatesAt stores a URL on that server under
 * HomeAppActivity.PREF_UPDATE_URL and must run before the activity is built. offerTheNewerVersion
 * waits for the update mark and returns the dialog that the main tile opens, and the last two
 * tests answer that dialog with cancel or with ok.
 */
package com.telritec.ott.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.third.base.SearchActivity;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HomeAppActivityTest {

	private AvitApplication app;
	private HttpServer updates;

	@Before
	public void startUpdateServer() throws IOException {
		app = (AvitApplication) RuntimeEnvironment.getApplication();
		updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		updates.createContext("/OTTAppDownload/android.txt", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The description lists one app with versionCode 2 and a tips text that the dialog
				// shows later. appUrl is built inside the handler because it needs the bound port.
				byte[] body = ("{\"DataArea\":{\"ListOfAppInfo\":[{\"appType\":12,\"versionCode\":2,"
						+ "\"appUrl\":\"http://127.0.0.1:" + updates.getAddress().getPort() + "/ott.apk\",\"tips\":\"新版本\"}]}}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		updates.createContext("/ott.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The body is plain text rather than a package, so the last test can check that
				// nothing is opened to view it.
				byte[] body = "not a package signed like this app".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		updates.start();
	}

	@After
	public void stopUpdateServer() {
		updates.stop(0);
	}

	/**
	 * Only the path varies, while host and port come from the running server. A path with no
	 * context, such as /none, gets a 404 from HttpServer.
	 */
	private void pointUpdatesAt(String path) {
		OptPreferences.getInstance().setString(HomeAppActivity.PREF_UPDATE_URL,
				"http://127.0.0.1:" + updates.getAddress().getPort() + path);
	}

	@Test
	public void theTilesOpenThisAppsScreensAndTheTvRemote() throws Exception {
		// With no update description to read, the test expects the main tile to start the splash
		// screen directly.
		pointUpdatesAt("/none");
		HomeAppActivity hub = Robolectric.buildActivity(HomeAppActivity.class).setup().get();

		hub.findViewById(R.id.layout_tv_control).performClick();
		ComponentName remote = shadowOf(app).getNextStartedActivity().getComponent();
		assertEquals("com.syvovio.third.base.main", remote.getClassName());
		// The remote tile starts an activity alias: the started class name is the alias, and the
		// package manager resolves it to SearchActivity.
		assertEquals(SearchActivity.class.getName(), app.getPackageManager().getActivityInfo(remote, 0).targetActivity);

		hub.findViewById(R.id.layout_share).performClick();
		ComponentName live = shadowOf(app).getNextStartedActivity().getComponent();
		assertEquals(app.getPackageName(), live.getPackageName());
		assertEquals("com.telritec.ott.live.activity.LiveFrameActivity", live.getClassName());

		hub.findViewById(R.id.layout_ott).performClick();
		assertEquals("com.telritec.ott.phone.SplashActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private RemindDialogIOS offerTheNewerVersion() throws Exception {
		pointUpdatesAt("/OTTAppDownload/android.txt");
		final HomeAppActivity hub = Robolectric.buildActivity(HomeAppActivity.class).setup().get();
		// Polls for up to five seconds for the update mark, idling the main looper each round so
		// the check's result can reach the view. The assertion fails the test once the time runs
		// out.
		long end = System.currentTimeMillis() + 5000;
		while (hub.findViewById(R.id.iv_mainApp).getVisibility() != View.VISIBLE) {
			assertTrue("no update mark", System.currentTimeMillis() < end);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		hub.findViewById(R.id.layout_ott).performClick();
		// With an update on offer, the main tile starts nothing and shows the dialog instead.
		assertNull(shadowOf(app).getNextStartedActivity());
		return (RemindDialogIOS) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNewerVersionIsMarkedAndOfferedBeforeTheAppOpens() throws Exception {
		RemindDialogIOS dialog = offerTheNewerVersion();
		assertEquals("新版本", ((TextView) dialog.findViewById(com.telritec.ott.data.R.id.tv_tips)).getText().toString());
		// Cancelling the offer still starts the splash screen.
		dialog.findViewById(R.id.btn_cancel).performClick();
		Intent later = shadowOf(app).getNextStartedActivity();
		assertEquals("com.telritec.ott.phone.SplashActivity", later.getComponent().getClassName());
	}

	@Test
	public void aDownloadNotSignedLikeThisAppIsNotInstalled() throws Exception {
		RemindDialogIOS dialog = offerTheNewerVersion();
		// The loop below waits until the dialog closes, and the test takes that as the end of the
		// download.
		dialog.findViewById(R.id.btn_ok).performClick();
		long end = System.currentTimeMillis() + 5000;
		while (dialog.isShowing()) {
			assertTrue("download not finished", System.currentTimeMillis() < end);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Drains every started intent and requires that none is ACTION_VIEW, so the downloaded
		// body was never handed on to be opened.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			assertTrue(started.toString(), !Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}
}
