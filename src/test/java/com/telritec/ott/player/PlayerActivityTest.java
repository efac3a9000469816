package com.telritec.ott.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.player.view.AvitVideoView;
import com.telritec.ott.playshif.utils.XmlOpt;
import com.telritec.ott.playshift.PlayShiftOpt;
import com.telritec.ott.playshift.data.CtrlData;
import com.telritec.ott.stubs.PlayShiftBox;
import com.telritec.ott.stubs.PortalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	private PortalServer portal;
	private PlayShiftBox box;

	@Before
	public void setUp() throws Exception {
		portal = PortalTestSupport.startPortal();
		PortalTestSupport.registerAndLogon();
		PlayerTestSupport.streamsPlay();
		// The name "客厅" matches the remembered box the first test writes, together with ip
		// 127.0.0.1.
		box = new PlayShiftBox("客厅");
		box.start();
	}

	@After
	public void tearDown() {
		box.stop();
		portal.stop();
	}

	@Test
	public void rememberedBoxTakesTheSwitchAndFollowsTheSeek() throws Exception {
		PlayShiftOpt.NameIp last = new PlayShiftOpt.NameIp();
		last.ip = "127.0.0.1";
		last.name = "客厅";
		// Written before the activity is built, so the remembered box is already stored when the
		// switch button is tapped.
		XmlOpt.getInstance(RuntimeEnvironment.getApplication()).xmlWrite(last);
		PlayerActivity.VideoInfo info = new PlayerActivity.VideoInfo();
		info.movieInfo = PortalTestSupport.movie("m05");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra(PlayerActivity.VIDEO_INFO, info).putExtra(PlayerActivity.FROM_POHNE, true);
		final PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		final AvitVideoView video = (AvitVideoView) activity.findViewById(R.id.avitVideoView);
		// waitFor polls for up to 20 s and idles the main looper every 20 ms, so results posted by
		// worker threads get handled.
		PlayerTestSupport.waitFor(() -> video.isPlaying());

		activity.findViewById(R.id.imageButtonSwitch).performClick();
		PlayerTestSupport.waitFor(() -> activity.getString(R.string.playshift_success).equals(PlayerTestSupport.toastText()));
		// switchedBy returns only the entry whose "tgt" is this test's user code, so switches that
		// other builds send to the same box are ignored.
		assertEquals("m05", PlayerTestSupport.switchedBy(box).getString("assetId"));

		SeekBar progress = (SeekBar) activity.findViewById(R.id.seekBar);
		progress.setProgress(900);
		// setProgress alone does not call onStopTrackingTouch, so the test calls the shadow's
		// listener directly to finish the drag.
		shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
		// The box fills controls from another thread, so the test waits for the first entry and
		// then reads index 0.
		PlayerTestSupport.waitFor(() -> !box.controls.isEmpty());
		JSONObject seek = box.controls.get(0);
		assertEquals(CtrlData.EventType.PROSEEK, seek.getInt("type"));
		// a quarter of the bar is a quarter of the length
		assertEquals(PlayerTestSupport.DURATION / 4, seek.getInt("value"));
	}

	@Test
	public void aProgrammeComesBackAfterLeavingTheScreen() throws Exception {
		EPGEventAttribute programme = new EPGEventAttribute();
		programme.setEpgId("cctv1_20160601_3");
		programme.setEventName("新闻联播");
		programme.setBeginTime("2016-06-01 19:00:00");
		programme.setEndTime("2016-06-01 20:00:00");
		PlayerActivity.VideoInfo info = new PlayerActivity.VideoInfo();
		// No movieInfo is set here: the channel code and the one-event list describe the programme
		// to play.
		info.channelCode = "cctv1";
		info.eventAttrList = Arrays.asList(programme);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra(PlayerActivity.VIDEO_INFO, info);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		final AvitVideoView video = (AvitVideoView) controller.get().findViewById(R.id.avitVideoView);
		PlayerTestSupport.waitFor(() -> video.isPlaying());
		// This seeks to 100000 ms, 100 s into the 600000 ms stream; idling the looper lets the
		// seek be handled before the lifecycle change.
		video.seekTo(100000);
		shadowOf(Looper.getMainLooper()).idle();
		// Drives pause, stop, restart, start and resume in that order; the test then only requires
		// playback to resume within waitFor's 20 s.
		controller.pause().stop().restart().start().resume();
		PlayerTestSupport.waitFor(() -> video.isPlaying());
	}
}
