/*
 * Checks the play-history page. One test writes a PlayHistory entry through LookbackDBManager and
 * shows the page. It then expects one row with the entry's name, and on tap an activity start
 * whose VIDEO_INFO extra holds the channel code, three events and index 1. The other test hides
 * the page behind a back-stack entry, pops it, and checks that the list again has an adapter.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.epg.data.lookback.db.LookbackDBManager;
import com.telritec.epg.data.lookback.db.PlayHistory;
import com.telritec.ott.phone.R;
import com.telritec.ott.player.PlayerActivityEPG;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonPlayFragmentTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = EpgTestSupport.startServers();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aHistoryEntryPlaysItsEpisodeAgain() throws Exception {
		// what the EPG player keeps of an episode it played
		PlayHistory played = new PlayHistory();
		played.setChannel_code("dfws");
		played.setChannel_id("201");
		played.setChannel_name("山海情 2");
		played.setStart_time("2024-05-07 19:00:00");
		played.setEnd_time("2024-05-07 19:45:00");
		played.setResum_time(600000);
		played.setWiki_id("w1");
		LookbackDBManager db = new LookbackDBManager(RuntimeEnvironment.getApplication());
		// The entry is stored before the page is shown, so it is already there when the page first
		// fills its list.
		db.replaceHistory(played);
		db.closeDB();

		FragmentActivity activity = EpgTestSupport.show(new PersonPlayFragment());
		final ListView list = (ListView) activity.findViewById(R.id.personal_center_listview);
		// The adapter can arrive after show returns, so the test polls until it holds exactly the
		// one stored entry.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("山海情 2", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_playing_record_name)).getText().toString());

		list.performItemClick(null, 0, 0);
		final Intent[] play = new Intent[1];
		// The assignment inside the lambda both tests and keeps the intent, because each call to
		// getNextStartedActivity removes the intent it returns.
		waitFor(() -> (play[0] = shadowOf(activity).getNextStartedActivity()) != null);
		PlayerActivityEPG.VideoInfo video = (PlayerActivityEPG.VideoInfo) play[0].getSerializableExtra("VIDEO_INFO");
		assertEquals("dfws", video.channelCode);
		// The replayed episode is expected as the second of the three events that the player
		// receives.
		assertEquals(3, video.eventAttrList.size());
		assertEquals(1, video.index);
	}

	@Test
	public void theHistoryComesBackFromAnotherPage() throws Exception {
		FragmentActivity activity = EpgTestSupport.show(new PersonPlayFragment());
		// Replacing the content container and adding to the back stack covers the history page, so
		// the pop below brings it back.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(com.telritec.epg.data.R.id.content, new Fragment())
				.addToBackStack(null).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// popBackStackImmediate returns true only when there was an entry to pop, which proves
		// that the transaction above was recorded.
		assertTrue(activity.getSupportFragmentManager().popBackStackImmediate());
		assertNotNull(((ListView) activity.findViewById(R.id.personal_center_listview)).getAdapter());
	}
}
