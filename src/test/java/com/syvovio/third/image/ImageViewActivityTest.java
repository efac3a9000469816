/*
 * Walks the image-sharing path from the share screen to the TV. A temporary folder whose name
 * contains a space holds two small files, listed in TvTestBase's media store; the test picks the
 * folder, then the first image, and sends it. The TV must receive a share command naming an HTTP
 * URL on the phone's port 7676 and fetch the file's bytes from that URL, and pressing play then
 * makes it fetch the second image. MainService is created by hand and destroyed after each test.
 */
package com.syvovio.third.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.syvovio.third.TvTestBase;
import com.syvovio.third.base.ShareActivity;
import com.syvovio.third.service.MainService;
import com.telritec.ott.phone.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewActivityTest extends TvTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ServiceController<MainService> service;

	@After
	public void stopService() {
		// JUnit runs this subclass @After before TvTestBase's stopTv, so the service is gone
		// before the TV stops and the port lock is released.
		service.destroy();
	}

	/**
	 * Each file's content is its own name, so the bytes the TV fetches show which image it got.
	 * The media row uses the name's first character as _ID and bucket 7 for every image, so all
	 * images of one folder fall into one group.
	 */
	private File image(File dir, String name) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(("image " + name).getBytes());
		out.close();
		addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID, name.substring(0, 1),
				MediaStore.Images.Media.BUCKET_ID, "7", MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName(),
				MediaStore.Images.Media.DISPLAY_NAME, name, MediaStore.Images.Media.DATA, file.getPath());
		return file;
	}

	@Test
	public void anImageIsPushedToTheTvAndTheSlideShowFollowsTheTv() throws Exception {
		File dir = folder.newFolder("My Pictures");
		final File first = image(dir, "1.jpg");
		File second = image(dir, "2.jpg");
		connect();
		service = Robolectric.buildService(MainService.class).create();

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		share.findViewById(com.garsaria.dlna.R.id.image).performClick();
		assertEquals(ImageGroupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ImageGroupActivity groups = Robolectric.buildActivity(ImageGroupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView folders = (GridView) groups.findViewById(R.id.gridview);
		// Both images share a bucket, so the grid shows a single folder tile.
		assertEquals(1, folders.getAdapter().getCount());
		shadowOf(folders).performItemClick(0);
		Intent list = shadowOf(app).getNextStartedActivity();
		// The folder click passes the bucket's display name on to the list screen.
		assertEquals("My Pictures", list.getStringExtra("folderColumn"));

		ImageListActivity images = Robolectric.buildActivity(ImageListActivity.class, list).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) images.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		Intent single = shadowOf(app).getNextStartedActivity();
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, single).setup().get();

		viewer.findViewById(R.id.send).performClick();
		// Files are served over HTTP on port 7676 at their absolute path, with the space in the
		// folder name escaped as %20.
		String url = "http://127.0.0.1:7676" + first.getPath().replace(" ", "%20");
		// The TV first records the share command carrying that URL, then fetches the URL and gets
		// the first file's bytes.
		assertTrue(tv.awaitCommand("TVSHARE:2/URL:" + url + "//ORIENTATION:", 3000));
		assertArrayEquals("image 1.jpg".getBytes(), tv.awaitFetched(url, 3000));
		// The app's pictureOk flag must turn true within 3 seconds.
		waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				return app.pictureOk;
			}
		});

		// Play moves the slide show on to the second file. Its fetch is matched here by the
		// escaped path alone and may take up to 5 seconds.
		viewer.findViewById(com.telritec.ott.data.R.id.play).performClick();
		assertArrayEquals("image 2.jpg".getBytes(),
				tv.awaitFetched(second.getPath().replace(" ", "%20"), 5000));
	}
}
