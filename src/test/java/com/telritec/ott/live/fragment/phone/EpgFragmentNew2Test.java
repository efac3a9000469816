/*
 * Drives the phone live-play fragment through catch-up playback against a stub portal. It waits
 * for the channel grid to load, picks a channel, switches the guide to yesterday, taps a
 * programme's playback button and then full screen. It then checks the playback URL the adapter
 * holds and the intent handed to the player. Each step waits on LiveTestSupport.waitFor, because
 * the loads finish asynchronously and each needs the previous one's data to have arrived.
 */
package com.telritec.ott.live.fragment.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.telritec.epg.phone.activity.fragment.LivePlayFragment;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.live.LiveTestSupport;
import com.telritec.ott.live.R;
import com.telritec.ott.live.adapter.phone.PhoneEpgItemAdapterNew;
import com.telritec.ott.live.provider.EpgOperation;
import com.telritec.ott.player.PlayerActivityIOS;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EpgFragmentNew2Test {
	private PortalServer portal;
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		// The zone returned here is the one tearDown sets back as the default, so this test's
		// clock does not leak into others.
		zone = LiveTestSupport.morning();
		portal = PortalTestSupport.startPortal();
		PortalTestSupport.registerAndLogon();
		LiveTestSupport.playWhatIsServed();
		// the phone's Android ID, which the page reads
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
	}

	@After
	public void tearDown() {
		portal.stop();
		TimeZone.setDefault(zone);
	}

	@Test
	public void playsYesterdaysProgrammeInTheWindowThenFullScreen() throws Exception {
		// the EPG frame's live tab
		final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		frame.setId(R.id.content);
		activity.setContentView(frame);
		// mActivity is static, so a value left by an earlier test in the same process is cleared
		// before the new fragment attaches.
		LivePlayFragment.mActivity = null;
		activity.getSupportFragmentManager().beginTransaction().add(R.id.content, new LivePlayFragment()).commit();
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) activity.findViewById(R.id.gridView_channel)).getAdapter().getCount() == 4;
			}
		});
		((GridView) activity.findViewById(R.id.gridView_channel)).performItemClick(null, 2, 2);

		// Clicking position 2 picks the third of the four channels, and the guide fills only after
		// that channel's schedule arrives.
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) activity.findViewById(R.id.listView_epg)).getAdapter().getCount() > 0;
			}
		});
		final ListView guide = (ListView) activity.findViewById(R.id.listView_epg);
		RadioButton yesterday = (RadioButton) activity.findViewById(R.id.radio5);
		assertEquals("昨天", yesterday.getText().toString());
		// The radio buttons run from oldest to newest: radio0 carries the date six days back and
		// radio5 is yesterday.
		assertEquals(EpgOperation.getSimpleDateOffHistory(6), ((RadioButton) activity.findViewById(R.id.radio0)).getText().toString());
		yesterday.performClick();
		// The click only starts a reload, so the wait ends once the first entry begins on
		// yesterday's date.
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((EPGEventAttribute) guide.getAdapter().getItem(0)).getBeginTime()
						.startsWith(EpgOperation.getDateOffHistory(1));
			}
		});

		// 东方卫视 18:00 都市新闻, yesterday: back in the preview window
		guide.measure(0, 0);
		// Without a measure and layout pass the ListView has no child views and getChildAt(2)
		// would return null.
		guide.layout(0, 0, 480, 800);
		View row = guide.getChildAt(2);
		row.findViewById(R.id.imageButton_playback).performClick();
		// The expected prefix swaps the portal prefix's "/asg?attribute=" for "/play/back/dfws/",
		// so ".../asg?attribute=" becomes ".../play/back/dfws/".
		final String back = portal.getPrefix().replace("/asg?attribute=", "/play/back/dfws/");
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PhoneEpgItemAdapterNew.playBackUrl != null && PhoneEpgItemAdapterNew.playBackUrl.startsWith(back);
			}
		});

		// full screen hands the programme to the player
		activity.findViewById(R.id.imageButton_fullscreen).performClick();
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayerActivityIOS.class.getName(), player.getComponent().getClassName());
		assertEquals(PhoneEpgItemAdapterNew.playBackUrl, player.getStringExtra("PLAYBACK_URL"));
		// Index 2 of the passed list matches the row tapped, as the freshly laid-out list begins
		// at item 0.
		assertEquals("都市新闻", ((PlayerActivityIOS.VideoInfo) player.getSerializableExtra("VIDEO_INFO")).eventAttrList.get(2).getEventName());
	}
}
