/*
 * Tests box matching in PlayShiftOpt and the framing of sync messages. The first test points the
 * match at the loopback address, where it starts no box. It waits for UDP port 6667 to be free,
 * then starts a match and expects the not-matched warning toast and no dialog. The second test
 * checks the byte length of a sync frame with an empty data area.
 */
package com.telritec.ott.playshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.playshift.build.BaseBuild;
import com.telritec.ott.playshift.build.SyncBuild;
import com.telritec.ott.playshift.data.DataRecd;
import com.telritec.ott.playshift.tools.StbTools;

import java.net.DatagramSocket;
import java.net.SocketException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayShiftOptTest {

	@Test
	public void noBoxAnsweringWarnsAndListsNothing() throws Exception {
		// The loopback address is used here because the test starts no box there, so no box can
		// answer the match.
		OptPreferences.getInstance().setString(StbTools.NetWork.MATCH_ADDRESS, "127.0.0.1");
		Application app = RuntimeEnvironment.getApplication();
		// an earlier test's match holds its port until no box answered for 3 s
		for (boolean busy = true; busy; Thread.sleep(100)) {
			// Binding succeeds only once the port is free; try-with-resources closes the socket at
			// once. Unlike waitFor, this loop has no time limit.
			try (DatagramSocket free = new DatagramSocket(6667)) {
				busy = false;
			} catch (SocketException e) {
				busy = true;
			}
		}

		PlayShiftOpt.getInstance(app).matchStbEvent(new DataRecd("user1", "po-free", "m05", "HD", 30, null));

		String warning = app.getString(R.string.not_match_stb_warning);
		// The test waits up to 10 s, idling the main looper every 20 ms so the toast can be posted
		// from a worker thread.
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.getLatestToast() == null
				|| !warning.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())) {
			if (System.currentTimeMillis() > end) {
				fail("no warning");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// With no box found, no list dialog may have been shown at any point.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aSyncFrameHasAnEmptyDataArea() {
		// header, synAck, type and length, then the CRC
		assertEquals(13, BaseBuild.buildMsg(new SyncBuild()).length);
	}
}
