/*
 * Robolectric tests of the music list screen and MusicService. addSong writes a small file in a
 * temporary folder and registers it as one MediaStore audio row. The first test follows that track
 * from the list row to the play intent, then shares it to the tv object. It checks that the file
 * is served over HTTP, that TV progress moves the seek bar and time labels, that a seek goes back,
 * and that a stop is sent on destroy. The other tests send "play" and "pause" intents to
 * MusicService directly, check that an empty list starts nothing, and check that the service drops
 * its seek receiver when destroyed.
 */
package com.syvovio.third.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovio.third.TvTestBase;
import com.syvovio.third.service.MainService;
import com.telritec.ott.phone.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest extends TvTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by addSong; its path is both the MediaStore DATA column and the tail of the URL the TV
	 * is expected to fetch.
	 */
	private File song;

	private void addSong() throws Exception {
		// The eight bytes "mp3 data" are compared byte for byte with what the TV fetches in the
		// first test.
		song = folder.newFile("song.mp3");
		FileOutputStream out = new FileOutputStream(song);
		out.write("mp3 data".getBytes());
		out.close();
		// Artist "<unknown>" is the value the first test expects the list row to show as 未知; the
		// duration of 120000 ms gives the 02:00 end label.
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID, "5",
				MediaStore.Audio.Media.ALBUM_ID, "2", MediaStore.Audio.Media.ARTIST, "<unknown>",
				MediaStore.Audio.Media.TITLE, "Song", MediaStore.Audio.Media.DATA, song.getPath(),
				MediaStore.Audio.Media.DURATION, 120000L);
	}

	@After
	public void keepTheJvm() {
		// onDestroy stops the progress thread with Thread.stop, a no-op on Android; on the JVM its
		// ThreadDeath would reach the app's crash handler, which ends the process.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void aTrackPlaysHereThenOnTheTvWhichReportsProgressAndTakesSeeks() throws Exception {
		addSong();
		connect();
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class).setup();
		MusicListActivity music = controller.get();
		// Runs work posted to the main looper during setup, so the adapter count below sees the
		// loaded row.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) music.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("未知", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.desc)).getText());

		// Clicking position 0 should hand the list position, not the MediaStore _ID 5, to the
		// service as the "id" extra.
		shadowOf(list).performItemClick(0);
		Intent play = null;
		// Several services may be started by setup and the click; the loop drains the queue and
		// keeps the last one, which must be the play request.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			play = started;
		}
		assertEquals("play", play.getStringExtra("play"));
		assertEquals(0, play.getIntExtra("id", -1));

		music.findViewById(R.id.send).performClick();
		// The phone's file server on port 7676 exposes each file at its absolute path, so this is
		// the URL the share command must carry.
		String url = "http://127.0.0.1:7676" + song.getPath();
		assertTrue(tv.awaitCommand("TVSHARE:3/URL:" + url, 3000));
		assertArrayEquals("mp3 data".getBytes(), tv.awaitFetched(url, 3000));

		// 30000 of 120000 ms is a quarter, so the bar reaches 25 on its scale of 100 (the seek
		// below also assumes 100). The labels read 00:30 and 02:00.
		tv.sendProgress("AUDIO", 30000, 120000);
		final SeekBar bar = (SeekBar) music.findViewById(R.id.music_seekBar);
		waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				return bar.getProgress() == 25;
			}
		});
		assertEquals("00:30", ((TextView) music.findViewById(R.id.music_start_time)).getText());
		assertEquals("02:00", ((TextView) music.findViewById(R.id.music_end_time)).getText());

		bar.setProgress(50);
		// setProgress does not raise the touch callbacks, so the release is invoked by hand.
		// Progress 50 of 100 goes to the TV as the fraction 0.5.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(tv.awaitCommand("MEDIA:MUSIC_SEEK:0.5", 3000));

		// Destroying the activity must stop playback on the TV; the service is destroyed only
		// after that is checked.
		controller.pause().stop().destroy();
		assertTrue(tv.awaitCommand("MEDIA:STOP", 3000));
		service.destroy();
	}

	@Test
	public void theServicePlaysTheTrackLocallyAndPauses() throws Exception {
		addSong();
		// The shadow media player can only prepare data sources that have registered media info,
		// so the song's path gets a duration of 120000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ServiceController<MusicService> player = Robolectric.buildService(MusicService.class).create();
		// Id 0 is the list position of the only track. Each command gets its own start id (1, then
		// 2).
		player.withIntent(new Intent().putExtra("play", "play").putExtra("id", 0)).startCommand(0, 1);
		// isPlaying is a static flag on the service, polled until it flips.
		waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				return MusicService.isPlaying;
			}
		});
		player.withIntent(new Intent().putExtra("play", "pause")).startCommand(0, 2);
		waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				return !MusicService.isPlaying;
			}
		});
		controller.pause().stop().destroy();
	}

	@Test
	public void withNoTracksTheButtonsDoNothing() throws Exception {
		ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Drains every service started during setup, so the assertion below sees only what the two
		// clicks start.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// The play button's id comes from a different module's R class than the next button.
		controller.get().findViewById(com.telritec.ott.data.R.id.play).performClick();
		controller.get().findViewById(R.id.next).performClick();
		assertEquals(null, shadowOf(app).getNextStartedService());
		controller.pause().stop().destroy();
	}

	@Test
	public void pauseKeepsTheTrackAndTheStoppedServiceLetsGo() throws Exception {
		addSong();
		File second = folder.newFile("second.mp3");
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID, "6",
				MediaStore.Audio.Media.ALBUM_ID, "2", MediaStore.Audio.Media.ARTIST, "<unknown>",
				MediaStore.Audio.Media.TITLE, "Second", MediaStore.Audio.Media.DATA, second.getPath(),
				MediaStore.Audio.Media.DURATION, 60000L);
		// Each of the two tracks needs its own media info, or the shadow player cannot prepare it.
		for (File track : new File[] { song, second }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(track.getPath())),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ServiceController<MusicService> player = Robolectric.buildService(MusicService.class).create();
		// Id 1 selects the second row by position. Pausing afterwards must leave the current track
		// number at 1.
		player.withIntent(new Intent().putExtra("play", "play").putExtra("id", 1)).startCommand(0, 1);
		player.withIntent(new Intent().putExtra("play", "pause")).startCommand(0, 2);
		assertEquals(1, MusicService.mCurrentMusicNum);
		// a start without a command does nothing
		player.withIntent(new Intent()).startCommand(0, 3);
		// Destroying the service must unregister its receiver for the seek action.
		player.destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.syvovio.third.music.seek")).isEmpty());
		controller.pause().stop().destroy();
	}
}
