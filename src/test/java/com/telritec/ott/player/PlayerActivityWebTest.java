/*
 * Tests PlayerActivityWeb, which plays a URL given through newIntent under a given title. Only the
 * portal is started, on port 0, so the system chooses a free port, and no user is logged on. The
 * test checks the title, the chosen stream, the reported length and which controls are hidden or
 * disabled.
 */
package com.telritec.ott.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telritec.ott.player.view.AvitVideoView;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityWebTest {

	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.start(0);
		PlayerTestSupport.streamsPlay();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void playsThePlainUrlUnderItsTitle() throws Exception {
		// playUrl cuts the portal's prefix at "/asg" and appends "/play/" plus the path.
		String url = PlayerTestSupport.playUrl(portal, "vod/m01/index.m3u8");
		PlayerActivityWeb activity = Robolectric.buildActivity(PlayerActivityWeb.class,
				PlayerActivityWeb.newIntent(RuntimeEnvironment.getApplication(), url, "星河")).setup().get();
		final AvitVideoView video = (AvitVideoView) activity.findViewById(R.id.avitVideoView);

		PlayerTestSupport.waitFor(() -> video.isPlaying());

		assertEquals("星河", ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString());
		// Only the directory part of the URL is compared, so any stream listed in that directory,
		// for example a variant playlist, passes the check.
		assertTrue(video.getStreamList().get(video.getCurrentStream()).url.startsWith(url.replace("index.m3u8", "")));
		// This is 600000, the length streamsPlay gives every stream.
		assertEquals(PlayerTestSupport.DURATION, video.getDuration());
		// only the controls it handles: no switch to TV, no 选集, Next not enabled
		assertEquals(View.GONE, activity.findViewById(R.id.imageButtonSwitch).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.buttonPop).getVisibility());
		assertFalse(activity.findViewById(R.id.imageButtonNext).isEnabled());
	}
}
