/*
 * Checks that the look-back page shows eight category tiles and that tapping the fourth one opens
 * VideoListFragment as the "TOP" fragment with that tile's category in its "category" argument.
 * The tile count is asserted without waiting, so the grid must be filled by the time show returns.
 */
package com.telritec.epg.phone.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LookBackFragmentTest {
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
	public void aCategoryTileOpensThatCategory() throws Exception {
		FragmentActivity activity = EpgTestSupport.show(new LookBackFragment());
		GridView tiles = (GridView) activity.findViewById(R.id.gv_recommend_grid);
		assertEquals(8, tiles.getAdapter().getCount());

		// Position 3 is the fourth tile; the category string asserted below belongs to it.
		tiles.performItemClick(null, 3, 3);
		// Runs the activity's pending transactions so that findFragmentByTag sees the newly added
		// fragment.
		activity.getSupportFragmentManager().executePendingTransactions();
		Fragment top = activity.getSupportFragmentManager().findFragmentByTag("TOP");
		assertEquals(VideoListFragment.class, top.getClass());
		assertEquals("电影", top.getArguments().getString("category"));
	}
}
