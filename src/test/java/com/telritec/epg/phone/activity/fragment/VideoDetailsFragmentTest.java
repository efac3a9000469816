/*
 * Checks that tapping the first wiki in the home row of one category opens VideoDetailsFragment in
 * the home page's child container. That page must show the expected title and description, two
 * look-back channel tabs in order, and one actor entry. The static row helper finds a home row by
 * the title shown in that row.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.tabTitles;
import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsFragmentTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = EpgTestSupport.startServers();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The home row of category, once loaded. */
	static View row(FragmentActivity activity, String category) throws Exception {
		final LinearLayout rows = (LinearLayout) activity.findViewById(R.id.homeLayout);
		// Waits for all five rows so the search below sees every category.
		waitFor(() -> rows.getChildCount() == 5);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Rows are matched on the text of their textView, which is the category title shown on
			// the row.
			if (category.equals(((TextView) row.findViewById(com.telritec.epg.data.R.id.textView)).getText().toString())) {
				return row;
			}
		}
		// If no row carries that title, the test fails with the category as the message.
		throw new AssertionError(category);
	}

	@Test
	public void aWikiOfAHomeRowOpensItsDetailWithItsLookBackChannels() throws Exception {
		HomeFragment home = new HomeFragment();
		FragmentActivity activity = EpgTestSupport.show(home);
		// The row's horizontal TwoWayGridView holds the wikis; its first child is tapped through
		// EpgTestSupport.tap.
		TwoWayGridView grid = (TwoWayGridView) row(activity, "电视剧").findViewById(com.telritec.epg.data.R.id.gridView);
		EpgTestSupport.tap(grid, grid.getChildAt(0));

		// The detail fragment reaches home's child manager asynchronously, so the test polls for
		// it instead of running pending transactions.
		waitFor(() -> home.getChildFragmentManager().findFragmentById(com.telritec.ott.live.R.id.child) instanceof VideoDetailsFragment);
		final View detail = home.getChildFragmentManager().findFragmentById(com.telritec.ott.live.R.id.child).getView();
		final TextView title = (TextView) detail.findViewById(R.id.tv_title);
		// The title fills only after the detail data has loaded.
		waitFor(() -> title.getText().length() > 0);
		assertEquals("山海情", title.getText().toString());
		assertEquals("西海固移民吊庄的故事。", ((TextView) detail.findViewById(R.id.epg_des)).getText().toString());
		// The channel menu lists the look-back channels in this order.
		assertEquals(Arrays.asList("CCTV-1", "东方卫视"), tabTitles(detail.findViewById(R.id.channel_paly_hrz_menu)));
		assertEquals(1, ((GridView) detail.findViewById(R.id.actor_gridview)).getAdapter().getCount());
	}
}
