/*
 * Drives LiveFullPlayerActivityNew against a stub portal and a FlyTvBox stub that setUp matches
 * through a freshly cleared FlyTVProvider. playWhatIsServed makes Robolectric's media player
 * accept a URL only when its server answers 200. The test opens the player on the portal's cctv1
 * stream with service id 101 and waits for six channels and the "标清" label. It checks that CCTV-1
 * is listed once, picks the second of two bitrates, then flings right and expects the result
 * intent to carry box channel 103 and its stream URL.
 */
package com.telritec.ott.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.flytv.FlyTvConstant;
import com.telritec.ott.live.LiveTestSupport;
import com.telritec.ott.live.R;
import com.telritec.ott.live.provider.LivePlayerProvider;
import com.telritec.ott.stubs.FlyTvBox;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveFullPlayerActivityNewTest {
	private PortalServer portal;
	private FlyTvBox box;

	@Before
	public void setUp() throws Exception {
		portal = PortalTestSupport.startPortal();
		box = new FlyTvBox();
		box.start();
		OptPreferences.getInstance().setString(FlyTvConstant.SEARCH_ADDRESS, FlyTvBox.ADDRESS);
		// The search address is set first and the singleton cleared next, so that matchFlyTv runs
		// on a new provider looking at the stub.
		LiveTestSupport.forgetFlyTvBox();
		FlyTVProvider.getInstance().matchFlyTv();
		LiveTestSupport.playWhatIsServed();
	}

	@After
	public void tearDown() {
		box.stop();
		portal.stop();
	}

	@Test
	public void picksTheBitrateAndFlingsToTheNextChannel() throws Exception {
		// the cable share of the box is ready: FlyTV channels join the list
		LiveFullPlayerActivityNew.refreshList(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveFullPlayerActivityNew.class);
		// The start URL is the one LivePlayerProvider gives for cctv1, and service id 101 ties it
		// to the CCTV-1 entry in the channel list.
		intent.putExtra("live_url", LivePlayerProvider.getInstance(RuntimeEnvironment.getApplication()).getLiveUrl("cctv1"));
		intent.putExtra("player_channel_srvId", 101);
		intent.putExtra("player_phone", true);
		intent.putExtra("PAD", false);
		final LiveFullPlayerActivityNew activity = Robolectric.buildActivity(LiveFullPlayerActivityNew.class, intent).setup().get();
		final ListView channels = (ListView) activity.findViewById(R.id.listView_channel);
		final Button rate = (Button) activity.findViewById(R.id.btn_rate);
		// The channel list and the bitrate label both fill in asynchronously, so the wait needs
		// both of them: 6 entries and the label "标清".
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channels.getAdapter().getCount() == 6 && "标清".equals(rate.getText().toString());
			}
		});

		// CCTV-1, on the portal and the box, is listed once: the portal's entry with the box's caption
		int cctv1 = 0;
		for (int i = 0; i < channels.getAdapter().getCount(); i++) {
			CommonChannelInfo info = (CommonChannelInfo) channels.getAdapter().getItem(i);
			// Service id 101 identifies CCTV-1; exactly one entry may carry it, and that entry
			// must keep the channel code cctv1 while reporting isFromPortal false.
			if (info.getServiceId() == 101) {
				cctv1++;
				assertEquals("cctv1", info.getChannelCode());
				assertFalse(info.isFromPortal());
			}
		}
		assertEquals(1, cctv1);

		// the playlist's two bitrates
		rate.performClick();
		ListView display = (ListView) activity.findViewById(R.id.display);
		assertEquals(View.VISIBLE, display.getVisibility());
		// The playlist offers two bitrates, and choosing index 1 switches the button label to
		// "超清".
		assertEquals(2, display.getAdapter().getCount());
		display.performItemClick(null, 1, 1);
		assertEquals("超清", rate.getText().toString());

		// a fling to the right wraps round to the last channel, one of the box
		long t = 0;
		// Down at x=20, moves to 120 and 220, up at 300, all at y=100 within 30 ms: a rightward
		// drag of 280 px.
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 100, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 220, 100, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, 100, 0));
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The back press inside the poll sets the result intent on each try until its URL
				// names ts-00103. A missing result intent throws a RuntimeException, which waitFor
				// treats as not there yet.
				activity.onBackPressed();
				return shadowOf(activity).getResultIntent().getStringExtra("player_channel_url").contains("ts-00103");
			}
		});
		// Service id 103 matches the box channel whose stream URL ends in ts-00103.m3u8.
		assertEquals(103, shadowOf(activity).getResultIntent().getIntExtra("player_channel_srvId", 0));
		assertEquals("http://" + FlyTvBox.ADDRESS + ":" + box.httpPort() + "/cb/ts-00103.m3u8",
				shadowOf(activity).getResultIntent().getStringExtra("player_channel_url"));
	}
}
