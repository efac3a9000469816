/*
 * Tests the VOD and catch-up player PlayerActivityIOS against a portal stub that is started before
 * each test and stopped after it, with a user logged on and playback enabled. play and movie are
 * package-visible helpers. play merges extra intent data with a VIDEO_INFO and returns once the
 * video view plays; movie wraps a portal movie in that VIDEO_INFO. The tests cover resume points,
 * handover to a PlayShiftBox stub and its failure, and related titles. They also cover series
 * episodes, catch-up from a URL and record, gesture seeking against the screen lock, the rate
 * picker and speed-based stream choice.
 */
package com.telritec.ott.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.data.provider.player.PlayerProvider;
import com.telritec.ott.playshif.utils.XmlOpt;
import com.telritec.ott.player.view.AvitVideoView;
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
public class PlayerActivityIOSTest {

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
	 * putExtras runs before putExtra, so the VIDEO_INFO given here replaces any VIDEO_INFO key
	 * carried in extras.
	 */
	static ActivityController<PlayerActivityIOS> play(PlayerActivityIOS.VideoInfo info, Intent extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivityIOS.class).putExtras(extras)
				.putExtra(PlayerActivityIOS.VIDEO_INFO, info);
		// setup takes the activity through create, start and resume before the playing state is
		// polled.
		ActivityController<PlayerActivityIOS> controller = Robolectric.buildActivity(PlayerActivityIOS.class, intent).setup();
		final AvitVideoView video = (AvitVideoView) controller.get().findViewById(R.id.avitVideoView);
		PlayerTestSupport.waitFor(() -> video.isPlaying());
		return controller;
	}

	static PlayerActivityIOS.VideoInfo movie(DataMovieInfo movie) {
		PlayerActivityIOS.VideoInfo info = new PlayerActivityIOS.VideoInfo();
		info.movieInfo = movie;
		return info;
	}

	private static AvitVideoView video(ActivityController<PlayerActivityIOS> controller) {
		return (AvitVideoView) controller.get().findViewById(R.id.avitVideoView);
	}

	@Test
	public void freeTitlePlaysAndItsResumePointComesBack() throws Exception {
		ActivityController<PlayerActivityIOS> controller = play(movie(PortalTestSupport.movie("m05")), new Intent());
		AvitVideoView video = video(controller);
		// The stream URL for a free title starts with the portal's vod/m05/ path.
		assertTrue(video.getStreamList().get(0).url.startsWith(PlayerTestSupport.playUrl(portal, "vod/m05/")));

		video.seekTo(125000);
		// Idling the main looper lets the seek take effect before the activity is paused, stopped
		// and destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();

		final PlayerProvider provider = new PlayerProvider();
		// The resume point is polled until m05 has one; the 125000 ms seek comes back as 125, in
		// whole seconds.
		PlayerTestSupport.waitFor(() -> provider.getResumePoint.getData("m05") != null);
		assertEquals(125, provider.getResumePoint.getData("m05").getResumePoint().intValue());
	}

	@Test
	public void switchToTvSendsTheTitleToTheChosenBox() throws Exception {
		PlayShiftBox box = new PlayShiftBox("客厅");
		box.start();
		try {
			ActivityController<PlayerActivityIOS> controller = play(movie(PortalTestSupport.movie("m05")), new Intent());
			video(controller).seekTo(60000);
			shadowOf(Looper.getMainLooper()).idle();

			ListView boxes = PlayerTestSupport.switchToTv(controller.get());
			// Each box row shows the box name and its address separated by one space.
			assertEquals("客厅 127.0.0.1", ((TextView) boxes.getAdapter().getView(0, null, boxes).findViewById(R.id.textView1)).getText().toString());
			boxes.performItemClick(null, 0, 0);

			PlayerTestSupport.waitFor(() -> controller.get().getString(R.string.playshift_success).equals(PlayerTestSupport.toastText()));
			JSONObject taken = PlayerTestSupport.switchedBy(box);
			assertEquals("m05", taken.getString("assetId"));
			assertEquals(60, taken.getInt("startPoint"));
			// The handover carries the logged-on user's code as tgt, so the box plays for the same
			// account.
			assertEquals(UserOperateProvider.getInstance().getUserCode(), taken.getString("tgt"));
			// After the handover, xmlRead(null) must return the address of the box just used.
			assertEquals("127.0.0.1", XmlOpt.getInstance(controller.get()).xmlRead(null));
		} finally {
			box.stop();
		}
	}

	@Test
	public void switchToTvFailsWhenTheBoxIsGone() throws Exception {
		PlayShiftBox box = new PlayShiftBox("客厅");
		box.start();
		ActivityController<PlayerActivityIOS> controller = play(movie(PortalTestSupport.movie("m05")), new Intent());
		ListView boxes = PlayerTestSupport.switchToTv(controller.get());
		// The box is stopped after the list is built but before the tap, so the list still offers
		// a box that no longer answers, and that must end in the failure toast.
		box.stop();
		boxes.performItemClick(null, 0, 0);

		PlayerTestSupport.waitFor(() -> controller.get().getString(R.string.playshift_faild).equals(PlayerTestSupport.toastText()));
	}

	@Test
	public void relatedTitlesFillTheGridAndOnePlays() throws Exception {
		ActivityController<PlayerActivityIOS> controller = play(movie(PortalTestSupport.movie("m05")), new Intent());
		final GridView related = (GridView) controller.get().findViewById(R.id.gridViewRelat);
		PlayerTestSupport.waitFor(() -> related.getAdapter().getCount() > 0);

		controller.get().findViewById(R.id.buttonPop).performClick();
		assertEquals(View.VISIBLE, related.getVisibility());
		// Walks forward to the first related title that is neither the playing m05 nor off
		// po-free. This relies on the related list holding at least one such title.
		int other = 0;
		while (((DataMovieInfo) related.getAdapter().getItem(other)).getAssetId().equals("m05")
				|| !((DataMovieInfo) related.getAdapter().getItem(other)).getPoId().equals("po-free")) {
			other++;
		}
		DataMovieInfo picked = (DataMovieInfo) related.getAdapter().getItem(other);
		related.performItemClick(null, other, 0);
		final AvitVideoView video = video(controller);
		// Checking the picked asset in the stream URL as well as isPlaying keeps the old stream,
		// still playing, from satisfying the wait.
		PlayerTestSupport.waitFor(() -> video.isPlaying()
				&& video.getStreamList().get(0).url.contains("/vod/" + picked.getAssetId() + "/"));
	}

	@Test
	public void nextAndTheSeriesPanelPlayTheEpisodesOfAPortalSeries() throws Exception {
		ActivityController<PlayerActivityIOS> controller = play(movie(PortalTestSupport.movie("t01")), new Intent());
		final AvitVideoView video = video(controller);
		// Playing the series t01 starts at its first episode, t01-1.
		assertTrue(video.getStreamList().get(0).url.contains("/vod/t01-1/"));
		assertTrue(controller.get().findViewById(R.id.imageButtonNext).isEnabled());
		controller.get().findViewById(R.id.imageButtonNext).performClick();
		// The empty-list check keeps get(0) from throwing if the stream list is momentarily empty.
		PlayerTestSupport.waitFor(() -> video.isPlaying() && !video.getStreamList().isEmpty()
				&& video.getStreamList().get(0).url.contains("/vod/t01-2/"));

		controller.get().findViewById(R.id.buttonPop).performClick();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.espLayout).getVisibility());
		GridView episodes = (GridView) controller.get().findViewById(R.id.gridViewEsp);
		// The panel holds all three episodes; after the order button, cell 0 is t01-3, the one
		// after the t01-2 now playing.
		assertEquals(3, episodes.getAdapter().getCount());
		// reversed order: the first cell is the last episode
		controller.get().findViewById(R.id.button).performClick();
		episodes.performItemClick(null, 0, 0);
		PlayerTestSupport.waitFor(() -> video.isPlaying() && !video.getStreamList().isEmpty()
				&& video.getStreamList().get(0).url.contains("/vod/t01-3/"));
		// the last episode, once prepared, offers no Next
		PlayerTestSupport.waitFor(() -> !controller.get().findViewById(R.id.imageButtonNext).isEnabled());
	}

	@Test
	public void catchUpPlaysThePlaybackUrlFromItsRecord() throws Exception {
		EPGEventAttribute programme = new EPGEventAttribute();
		programme.setEventName("新闻联播");
		programme.setEpgId("cctv1_20160601_3");
		PlayerActivityIOS.VideoInfo info = new PlayerActivityIOS.VideoInfo();
		info.channelCode = "cctv1";
		info.eventAttrList = Arrays.asList(programme);
		String url = PlayerTestSupport.playUrl(portal, "back/cctv1/cctv1_20160601_3/index.m3u8");
		// PLAYBACK_URL, PLAYBACK_RECORD in milliseconds and the replaying flag together make the
		// player start from that URL at 42000 ms.
		ActivityController<PlayerActivityIOS> controller = play(info,
				new Intent().putExtra("PLAYBACK_URL", url).putExtra("PLAYBACK_RECORD", 42000L).putExtra("replaying", true));

		AvitVideoView video = video(controller);
		// Only the directory part of the URL is compared, leaving the file name of the actual
		// stream free.
		assertTrue(video.getStreamList().get(0).url.startsWith(url.replace("index.m3u8", "")));
		assertEquals(42000, video.getCurrentPosition(), 1000);
		// In catch-up replay, the switch-to-TV button is both hidden and disabled.
		assertEquals(View.GONE, controller.get().findViewById(R.id.imageButtonSwitch).getVisibility());
		assertTrue(!controller.get().findViewById(R.id.imageButtonSwitch).isEnabled());
	}

	@Test
	public void gesturesSeekUntilTheScreenIsLocked() throws Exception {
		ActivityController<PlayerActivityIOS> controller = play(movie(PortalTestSupport.movie("m05")), new Intent());
		PlayerActivityIOS activity = controller.get();
		AvitVideoView video = video(controller);
		// The drag distance is taken from the display width, so the expected seek holds whatever
		// the screen size.
		int width = activity.getResources().getDisplayMetrics().widthPixels;

		activity.findViewById(R.id.imageButtonLock).performClick();
		// A fresh inner listener is made after each lock toggle and fed onDown then onScroll
		// directly, bypassing touch dispatch.
		PlayerActivityIOS.AvitGestureListener locked = activity.new AvitGestureListener();
		locked.onDown(touch(0));
		locked.onScroll(touch(0), touch(width / 2), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// While locked, the half-width drag leaves the position at the start, within 1000 ms.
		assertEquals(0, video.getCurrentPosition(), 1000);

		activity.findViewById(R.id.imageButtonLock).performClick();
		PlayerActivityIOS.AvitGestureListener unlocked = activity.new AvitGestureListener();
		unlocked.onDown(touch(0));
		unlocked.onScroll(touch(0), touch(width / 2), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// a drag over half the width moves a quarter of the length
		assertEquals(PlayerTestSupport.DURATION / 4, video.getCurrentPosition(), PlayerTestSupport.DURATION / 100);
	}

	/**
	 * Builds an ACTION_MOVE at x with y fixed at 100 and no meta state, so only x differs between
	 * the two ends of a drag.
	 */
	private static MotionEvent touch(int x) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 100, 0);
	}

	@Test
	public void ratePickerSwitchesTheStream() throws Exception {
		ActivityController<PlayerActivityIOS> controller = play(movie(PortalTestSupport.movie("m05")), new Intent());
		PlayerActivityIOS activity = controller.get();
		final AvitVideoView video = video(controller);
		Button rate = (Button) activity.findViewById(R.id.btn_rate);
		ListView display = (ListView) activity.findViewById(R.id.display);

		rate.performClick();
		assertEquals(View.VISIBLE, display.getVisibility());
		assertEquals(2, display.getAdapter().getCount());
		// With two streams, 1 - current picks the one not playing: 0 gives 1, and 1 gives 0.
		final int other = 1 - video.getCurrentStream();
		display.performItemClick(null, other, 0);

		// The button takes the chosen stream's title and the list hides as soon as the item is
		// clicked, before the new stream plays.
		assertEquals(video.getStreamList().get(other).title, rate.getText().toString());
		assertEquals(View.GONE, display.getVisibility());
		PlayerTestSupport.waitFor(() -> video.isPlaying());
		assertEquals(other, video.getCurrentStream());
	}

	@Test
	public void withNoChosenQualityTheStreamFollowsTheMeasuredSpeed() throws Exception {
		// isLAN and net_speed are static, so they are saved here and restored in finally, leaving
		// later tests with the original values.
		boolean lan = AvitApplication.isLAN;
		int speed = AvitApplication.net_speed;
		AvitApplication.isLAN = true;
		// KB/s: enough for the 2000 kbit/s tier, not for the 4000 one
		AvitApplication.net_speed = 300;
		try {
			AvitVideoView video = video(play(movie(PortalTestSupport.movie("m05")), new Intent()));
			// 300 KB/s is 2400 kbit/s, so the stream picked must be the 超清 one, the 2000 kbit/s
			// tier.
			assertEquals("超清", video.getStreamList().get(video.getCurrentStream()).title);
		} finally {
			AvitApplication.isLAN = lan;
			AvitApplication.net_speed = speed;
		}
	}
}
