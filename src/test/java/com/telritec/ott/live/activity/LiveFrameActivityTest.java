/*
 * Drives LiveFrameActivity under Robolectric with a stub portal and, when a test needs one, a
 * FlyTvBox stub; the search address always points at the box's address. The first test checks that
 * the channel grid merges portal and box channels and lists CCTV-1 once. It also checks that the
 * grid stays the same after two channels are opened and left, and that a box channel's fullscreen
 * button starts the player on the box stream. The second test starts with no box, expects the
 * refresh button to be shown, then starts a box and expects six channels after refresh.
 */
package com.telritec.ott.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.flytv.FlyTvConstant;
import com.telritec.ott.live.LiveTestSupport;
import com.telritec.ott.live.R;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.stubs.FlyTvBox;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveFrameActivityTest {
	private PortalServer portal;
	private FlyTvBox box;

	@Before
	public void setUp() throws Exception {
		portal = PortalTestSupport.startPortal();
		OptPreferences.getInstance().setString(FlyTvConstant.SEARCH_ADDRESS, FlyTvBox.ADDRESS);
	}

	@After
	public void tearDown() {
		// Only some tests create a box, so box may still be null here.
		if (box != null) {
			box.stop();
		}
		portal.stop();
	}

	@Test
	public void matchedBoxShowsTheChannelGridOfPortalAndFlyTv() throws Exception {
		box = new FlyTvBox();
		box.start();
		// Clears the receiver's static registration first, so that a registration left over from
		// an earlier test cannot satisfy the alarm-service check.
		ReserveReceiver.unregisterReceiver(null);
		final LiveFrameActivity activity = LiveTestSupport.openLiveFrame();
		// the reserves made in this screen's guide set their alarms here
		assertNotNull(ReserveReceiver.getAlarmService());

		// the box's CCTV-1 is the portal's entry with its service id
		assertEquals("[CCTV-1*, CCTV-5, 东方卫视, 城市频道, 湖南卫视*, 本地生活*]", gridCaptions(activity));
		// the grid shown again after two channels is the same
		for (int position = 0; position < 2; position++) {
			// openChannel taps the given position and waits for EpgFragmentNew, and the back press
			// returns to the grid before its captions are compared again.
			LiveTestSupport.openChannel(activity, position);
			activity.onBackPressed();
			assertEquals("[CCTV-1*, CCTV-5, 东方卫视, 城市频道, 湖南卫视*, 本地生活*]", gridCaptions(activity));
		}

		// a channel of the box plays the box's stream
		LiveTestSupport.openChannel(activity, 4);
		// Position 4 is the box channel with id 00102, so the started activity's live_url must be
		// the box's stream URL for that id.
		activity.findViewById(R.id.imageButton_fullscreen).performClick();
		assertEquals("http://" + FlyTvBox.ADDRESS + ":" + box.httpPort() + "/cb/ts-00102.m3u8",
				shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("live_url"));
	}

	@Test
	public void noBoxOffersRefreshUntilOneAnswers() throws Exception {
		// a new process: no box matched yet
		LiveTestSupport.newProcess();
		// The activity is built directly rather than through openLiveFrame, because that helper
		// waits for at least four grid items, which do not appear while no box answers.
		final LiveFrameActivity activity = Robolectric.buildActivity(LiveFrameActivity.class).setup().get();
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.button_refresh).getVisibility() == View.VISIBLE;
			}
		});
		// While the refresh button is offered, the progress bar must be gone.
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar_refresh).getVisibility());

		box = new FlyTvBox();
		box.start();
		// Clicking refresh after the box starts must bring the grid to 6 items, the full merged
		// count of the first test.
		activity.findViewById(R.id.button_refresh).performClick();
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) activity.findViewById(R.id.gridView_channel)).getAdapter().getCount() == 6;
			}
		});
	}

	/** The grid's captions once both merges have run, a box's channel marked with *. */
	private static String gridCaptions(final LiveFrameActivity activity) throws Exception {
		// The first wait ends as soon as six items appear. The half-second sleep and looper idle
		// then let a later merge, which would add a duplicate, run before the captions are read.
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) activity.findViewById(R.id.gridView_channel)).getAdapter().getCount() >= 6;
			}
		});
		// a duplicate would come with the later merge
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) activity.findViewById(R.id.gridView_channel);
		List<String> captions = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CommonChannelInfo info = (CommonChannelInfo) grid.getAdapter().getItem(i);
			// Marks an item not from the portal with *, e.g. CCTV-1* for the box's CCTV-1 entry.
			captions.add(info.getCaption() + (info.isFromPortal() ? "" : "*"));
		}
		return captions.toString();
	}
}
