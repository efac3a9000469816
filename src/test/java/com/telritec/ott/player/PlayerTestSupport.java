package com.telritec.ott.player;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.playshift.tools.StbTools;
import com.telritec.ott.stubs.PlayShiftBox;
import com.telritec.ott.stubs.PortalServer;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The players' tests: every stream the stand-in serves plays for ten minutes, and the main looper
 * runs while the app's worker threads fetch.
 */
final class PlayerTestSupport {

	static final int DURATION = 600000;

	private PlayerTestSupport() {
	}

	static void streamsPlay() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
	}

	static String playUrl(PortalServer portal, String path) {
		String prefix = portal.getPrefix();
		return prefix.substring(0, prefix.indexOf("/asg")) + "/play/" + path;
	}

	/**
	 * Taps "switch to TV" and returns the list of the boxes found. A match holds its port until no
	 * box has answered for 3 s, so this first waits for an earlier test's match to end.
	 */
	static ListView switchToTv(Activity player) throws Exception {
		OptPreferences.getInstance().setString(StbTools.NetWork.MATCH_ADDRESS, "127.0.0.1");
		waitFor(() -> {
			try (DatagramSocket free = new DatagramSocket(6667)) {
				return true;
			} catch (SocketException busy) {
				return false;
			}
		});
		player.findViewById(R.id.imageButtonSwitch).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What the box took from this test's user: other builds on the machine may reach the box too. */
	static JSONObject switchedBy(PlayShiftBox box) throws JSONException {
		String user = UserOperateProvider.getInstance().getUserCode();
		synchronized (box.switched) {
			for (JSONObject taken : box.switched) {
				if (user.equals(taken.getString("tgt"))) {
					return taken;
				}
			}
		}
		return null;
	}

	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
