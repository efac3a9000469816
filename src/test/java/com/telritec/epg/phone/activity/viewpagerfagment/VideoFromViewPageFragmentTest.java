/*
 * Follows a look-back episode from the detail page of wiki "w1" into PlayerActivityEPG and on into
 * the play history. The first play-from tab must reach four episodes; the second row is tapped and
 * the started intent's VIDEO_INFO is checked. That same intent then drives a PlayerActivityEPG
 * built by Robolectric, whose private mVideoUrl is read by reflection. The URL must point first at
 * the chosen event's look-back stream and, after Next, at the following event's stream. Once the
 * player is paused, stopped and destroyed, the history holds one entry for the event reached with
 * Next.
 */
package com.telritec.epg.phone.activity.viewpagerfagment;

import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.epg.data.lookback.db.LookbackDBManager;
import com.telritec.epg.data.lookback.db.PlayHistory;
import com.telritec.epg.phone.activity.fragment.VideoDetailsFragment;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.player.PlayerActivityEPG;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoFromViewPageFragmentTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = EpgTestSupport.startServers();
		PortalTestSupport.registerAndLogon();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aLookBackEpisodePlaysInTheEpgPlayerAndGoesIntoThePlayHistory() throws Exception {
		VideoDetailsFragment detail = new VideoDetailsFragment();
		Bundle args = new Bundle();
		args.putString("DATA_TRANSLATE", "w1");
		detail.setArguments(args);
		FragmentActivity activity = EpgTestSupport.show(detail);
		// the first play-from tab: the CCTV-1 episodes
		waitFor(() -> activity.findViewById(R.id.channel_paly) != null
				&& ((ListView) activity.findViewById(R.id.channel_paly)).getCount() == 4);
		ListView episodes = (ListView) activity.findViewById(R.id.channel_paly);
		// newest first
		assertEquals("05-03 星期五 20:00  山海情 3",
				((TextView) episodes.getAdapter().getView(1, null, episodes).findViewById(R.id.channel_res_des)).getText().toString());
		// Position 1 is the second row, which matches the index 1 expected in VIDEO_INFO.
		episodes.performItemClick(null, 1, 1);

		// Read without waiting, so the click is expected to start the activity synchronously.
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivityEPG.class.getName(), play.getComponent().getClassName());
		PlayerActivityEPG.VideoInfo video = (PlayerActivityEPG.VideoInfo) play.getSerializableExtra("VIDEO_INFO");
		assertEquals(1, video.index);
		assertEquals("cctv1", video.channelCode);
		// Entry 1 of the event list is the tapped episode, and its begin time matches the row
		// shown.
		assertEquals("2024-05-03 20:00:00", video.eventAttrList.get(1).getBeginTime());

		// Every data source reports a duration of 600000 ms and no preparation delay, so the
		// shadow media player can prepare the streams the player opens.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// setup moves the activity through its create, start and resume steps before the polls
		// below.
		ActivityController<PlayerActivityEPG> player = Robolectric.buildActivity(PlayerActivityEPG.class, play).setup();
		// the portal hands the player the look-back stream of that event, and Next the one of the following
		Field url = PlayerActivityEPG.class.getDeclaredField("mVideoUrl");
		url.setAccessible(true);
		// The path carries the channel code and the event's begin time written as 14 digits.
		waitFor(() -> String.valueOf(url.get(player.get())).contains("/play/back/cctv1/101/20240503200000/"));
		// Waits until Next is enabled before clicking it.
		waitFor(() -> player.get().findViewById(R.id.imageButtonNext).isEnabled());
		player.get().findViewById(R.id.imageButtonNext).performClick();
		waitFor(() -> String.valueOf(url.get(player.get())).contains("/play/back/cctv1/101/20240504200000/"));
		// The history is read only after the player has gone through pause, stop and destroy.
		player.pause().stop().destroy();

		// A new manager on the activity's context reads back the stored entries.
		List<PlayHistory> history = new LookbackDBManager(activity).getAllHistory(20, 1);
		assertEquals(1, history.size());
		assertEquals("w1", history.get(0).getWiki_id());
		assertEquals("cctv1", history.get(0).getChannel_code());
		// The stored start time belongs to the episode reached with Next, not to the one that was
		// tapped.
		assertEquals("2024-05-04 20:00:00", history.get(0).getStart_time());
	}
}
