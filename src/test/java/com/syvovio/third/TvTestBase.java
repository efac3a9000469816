package com.syvovio.third;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.syvovio.third.util.BroadcastAddress;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.stubs.TvServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A stand-in TV on loopback that the phone's search and link point at, the phone's Wi-Fi address
 * 127.0.0.1, and a media store the test fills. The phone's own ports (UDP 7766 and 12306, HTTP
 * 7676) are fixed, so these tests take a lock that other test JVMs on the machine wait for.
 */
public abstract class TvTestBase {

	protected AvitApplication app;
	protected TvServer tv;
	private FileLock ports;
	private final Map<Uri, List<Object[]>> media = new HashMap<Uri, List<Object[]>>();

	@Before
	public void startTv() throws Exception {
		ports = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "ott-phone-tv-ports.lock"), "rw")
				.getChannel().lock();
		app = (AvitApplication) RuntimeEnvironment.getApplication();
		tv = new TvServer(0);
		tv.start();
		OptPreferences.getInstance().setString(BroadcastAddress.PREF_TV_ADDRESS, "127.0.0.1:" + tv.getPort());
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		ShadowContentResolver.registerProviderInternal("media", new MediaStore());
	}

	@After
	public void stopTv() throws Exception {
		try {
			tv.stop();
			if (app.socket != null) {
				app.socket.close();
			}
		} finally {
			ports.channel().close();
		}
	}

	/** The phone's link to the stand-in, as a picked device makes it. */
	protected void connect() {
		app.socketConnect("127.0.0.1");
		assertTrue(app.isConnected);
	}

	/** A media store row: column names and values, in pairs. */
	protected void addMedia(Uri uri, Object... columnsAndValues) {
		if (!media.containsKey(uri)) {
			media.put(uri, new ArrayList<Object[]>());
		}
		media.get(uri).add(columnsAndValues);
	}

	/** Runs the main looper until the condition holds, for up to timeoutMs. */
	protected static void waitFor(long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private class MediaStore extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			List<Object[]> rows = media.get(uri);
			for (int r = 0; rows != null && r < rows.size(); r++) {
				Object[] row = rows.get(r);
				Object[] values = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					for (int i = 0; i < row.length; i += 2) {
						if (row[i].equals(projection[c])) {
							values[c] = row[i + 1];
						}
					}
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
