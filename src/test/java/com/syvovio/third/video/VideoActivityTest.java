/*
 * Robolectric test of the video path from folder list to file list to player, then sharing to the
 * tv object. One MediaStore video row points at an eight-byte file. Each screen's started intent
 * is captured and used to build the next activity, because Robolectric does not launch activities
 * by itself. After the share, the test checks the share and seek commands, the file fetch and the
 * bar's progress, and that destroying the player stops the TV.
 */
package com.syvovio.third.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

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
public class VideoActivityTest extends TvTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void keepTheJvm() {
		// The app's crash handler can end the process. Clearing it keeps a background thread of
		// the activity that dies after the test from ending the JVM.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void aVideoIsHandedToTheTvAtItsPositionAndTheTvReportsProgress() throws Exception {
		File video = new File(folder.newFolder("Movies"), "clip.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write("mp4 data".getBytes());
		out.close();
		// SIZE "8" matches the eight bytes written. The bucket "Movies" is the single folder row
		// that is clicked.
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID, "9",
				MediaStore.Video.Media.BUCKET_ID, "3", MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Movies",
				MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4", MediaStore.Video.Media.TITLE, "clip",
				MediaStore.Video.Media.SIZE, "8", MediaStore.Video.Media.DATA, video.getPath(),
				MediaStore.Video.Media.DURATION, 200000L);
		// Registers a 200000 ms duration so the shadow media player can prepare the clip in
		// VideoActivity.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getPath())),
				new ShadowMediaPlayer.MediaInfo(200000, 0));
		connect();
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();

		VideoGroupActivity groups = Robolectric.buildActivity(VideoGroupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) groups.findViewById(R.id.listview)).performItemClick(0);
		// The folder click only records an intent; it is replayed into VideoListActivity so the
		// folder's extras reach it.
		Intent folderIntent = shadowOf(app).getNextStartedActivity();
		VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, folderIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) videos.findViewById(R.id.listview)).performItemClick(0);
		Intent play = shadowOf(app).getNextStartedActivity();
		ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, play).setup();
		VideoActivity player = controller.get();

		player.findViewById(R.id.send).performClick();
		String url = "http://127.0.0.1:7676" + video.getPath();
		assertTrue(tv.awaitCommand("TVSHARE:4/URL:" + url, 3000));
		// A video seek must follow the share, handing the TV the phone's playback position.
		assertTrue(tv.awaitCommand("MEDIA:VIDEO_SEEK:", 3000));
		assertArrayEquals("mp4 data".getBytes(), tv.awaitFetched(url, 3000));
		// The share-to-TV overlay must be visible once the video is on the TV.
		assertEquals(View.VISIBLE, player.findViewById(R.id.share_to_tv_view).getVisibility());

		// "VEDIO" is the type string the TV side reports for video. 50000 of 200000 ms is a
		// quarter, so the bar reaches 25.
		tv.sendProgress("VEDIO", 50000, 200000);
		final SeekBar bar = (SeekBar) player.findViewById(R.id.music_seekBar);
		waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				return bar.getProgress() == 25;
			}
		});

		// Destroying the player must send MEDIA:STOP before the service goes.
		controller.pause().stop().destroy();
		assertTrue(tv.awaitCommand("MEDIA:STOP", 3000));
		service.destroy();
	}
}
