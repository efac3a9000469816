/*
 * Tests the catch-up player PlayerActivityEPG against a portal stub that is started before each
 * test and stopped after it, with a user logged on and playback enabled by PlayerTestSupport. play
 * builds a two-programme list for channel cctv1, selects the second one, which starts at BEGIN,
 * and returns only once the video view reports playing. The tests check three things. The first is
 * the saved history and resume position. The second is the handover to a PlayShiftBox stub with
 * channel, start time and position. The third is a one-step volume change per key press.
 */
package com.telritec.ott.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.telritec.epg.data.lookback.db.LookbackDBManager;
import com.telritec.epg.data.lookback.db.PlayHistory;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.player.view.AvitVideoView;
import com.telritec.ott.playshift.data.RemoteConst;
import com.telritec.ott.stubs.PlayShiftBox;
import com.telritec.ott.stubs.PortalServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityEPGTest {

	/**
	 * BEGIN is both the end of the first programme and the start of the second. It is also the key
	 * the history is looked up by and the start time sent to the box.
	 */
	private static final String BEGIN = "2016-06-01 19:00:00";

	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = PortalTestSupport.startPortal();
		PortalTestSupport.registerAndLogon();
		PlayerTestSupport.streamsPlay();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * Sets only id, name, begin and end; times are strings in the same form as BEGIN.
	 */
	private static EPGEventAttribute programme(String epgId, String name, String begin, String end) {
		EPGEventAttribute programme = new EPGEventAttribute();
		programme.setEpgId(epgId);
		programme.setEventName(name);
		programme.setBeginTime(begin);
		programme.setEndTime(end);
		return programme;
	}

	private ActivityController<PlayerActivityEPG> play() throws Exception {
		PlayerActivityEPG.VideoInfo info = new PlayerActivityEPG.VideoInfo();
		info.channelCode = "cctv1";
		info.wikiId = "wiki-3";
		info.eventAttrList = Arrays.asList(programme("cctv1_20160601_2", "新闻三十分", "2016-06-01 12:00:00", BEGIN),
				programme("cctv1_20160601_3", "新闻联播", BEGIN, "2016-06-01 20:00:00"));
		// Index 1 selects the second programme, whose id is the path segment after back/cctv1/ in
		// the play URL checked below.
		info.index = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivityEPG.class)
				.putExtra(PlayerActivityEPG.VIDEO_INFO, info);
		ActivityController<PlayerActivityEPG> controller = Robolectric.buildActivity(PlayerActivityEPG.class, intent).setup();
		final AvitVideoView video = video(controller);
		// Callers read positions and stream lists right away, so play waits for isPlaying before
		// returning.
		PlayerTestSupport.waitFor(() -> video.isPlaying());
		return controller;
	}

	private static AvitVideoView video(ActivityController<PlayerActivityEPG> controller) {
		return (AvitVideoView) controller.get().findViewById(R.id.avitVideoView);
	}

	@Test
	public void programmeLandsInTheHistoryAndResumesFromIt() throws Exception {
		ActivityController<PlayerActivityEPG> controller = play();
		AvitVideoView video = video(controller);
		assertTrue(video.getStreamList().get(0).url.startsWith(PlayerTestSupport.playUrl(portal, "back/cctv1/cctv1_20160601_3/")));
		// nothing seen yet: it starts 3 s in
		assertEquals(3000, video.getCurrentPosition(), 1000);

		video.seekTo(200000);
		// The main looper is idled so the seek is handled before pause, stop and destroy; the
		// history read afterwards holds the 200000 ms position.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();

		PlayHistory history = new LookbackDBManager(RuntimeEnvironment.getApplication()).queryHistory("cctv1", BEGIN);
		assertEquals("新闻联播", history.getChannel_name());
		// The 1000 ms tolerance here and on the replayed position allows for the playback clock
		// moving on.
		assertEquals(200000, history.getResum_time(), 1000);

		// A second play of the same programme starts at the stored 200000 ms, not at the 3 s used
		// when nothing was seen.
		assertEquals(200000, video(play()).getCurrentPosition(), 1000);
	}

	@Test
	public void switchToTvSendsTheProgrammeAndItsPosition() throws Exception {
		PlayShiftBox box = new PlayShiftBox("卧室");
		box.start();
		// The try lets the finally stop the box whatever the outcome of the assertions.
		try {
			ActivityController<PlayerActivityEPG> controller = play();
			// its own switch, 选集 and, with two programmes, Next
			assertEquals(View.VISIBLE, controller.get().findViewById(R.id.imageButtonSwitch).getVisibility());
			assertEquals(View.VISIBLE, controller.get().findViewById(R.id.buttonPop).getVisibility());
			assertTrue(controller.get().findViewById(R.id.imageButtonNext).isEnabled());
			video(controller).seekTo(90000);
			shadowOf(Looper.getMainLooper()).idle();

			ListView boxes = PlayerTestSupport.switchToTv(controller.get());
			boxes.performItemClick(null, 0, 0);

			PlayerTestSupport.waitFor(() -> controller.get().getString(R.string.playshift_success).equals(PlayerTestSupport.toastText()));
			JSONObject taken = PlayerTestSupport.switchedBy(box);
			assertEquals("cctv1", taken.getString("channelCode"));
			assertEquals(BEGIN, taken.getString("startTime"));
			// The 90000 ms seek arrives as startPoint 90, so the position is sent in whole
			// seconds.
			assertEquals(90, taken.getInt("startPoint"));
			// A programme from the EPG list is handed over as a playback, not a live or VOD play.
			assertEquals(RemoteConst.PLAY_TYPE.PLAY_BACK, taken.getInt("playType"));
		} finally {
			box.stop();
		}
	}

	@Test
	public void oneVolumeKeyPressMovesTheVolumeOneStep() throws Exception {
		PlayerActivityEPG player = play().get();
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5 with no flags, so one down-and-up press must land on 6. A press acted
		// on at both the down and the up event would give 7 and fail.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
