/*
 * Shows VideoListFragment with a "category" argument and checks right away that the title equals
 * that argument. It then checks that the tab strip fills to an "all" tab followed by three tag
 * tabs in any order, and that the "all" page's grid reaches three wikis.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.tabTitles;
import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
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
	public void aCategoryHasAnAllTabThenOneTabPerOtherTag() throws Exception {
		VideoListFragment list = new VideoListFragment();
		Bundle args = new Bundle();
		args.putString("category", "电视剧");
		// Set before show, because the title is read straight after show returns.
		list.setArguments(args);
		FragmentActivity activity = EpgTestSupport.show(list);
		assertEquals("电视剧", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

		// Waiting for size 4 ensures that every tag has arrived before the list is copied.
		waitFor(() -> tabTitles(activity.findViewById(R.id.hsm_container)).size() == 4);
		List<String> tabs = tabTitles(activity.findViewById(R.id.hsm_container));
		assertEquals("全部", tabs.get(0));
		// Only the "all" tab has a fixed position; the tag tabs are compared as a set.
		assertEquals(new HashSet<String>(Arrays.asList("剧情", "家庭", "历史")), new HashSet<String>(tabs.subList(1, 4)));
		// the "all" page lists every wiki of the category
		waitFor(() -> activity.findViewById(R.id.gridview) != null
				&& ((GridView) activity.findViewById(R.id.gridview)).getCount() == 3);
	}
}
