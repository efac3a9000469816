/*
 * Opens the detail page for wiki "w4" through the DATA_TRANSLATE argument and waits for its title.
 * It then switches to the more tab and checks that its menu holds an "all" tab first and three
 * person tabs in any order.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.tabTitles;
import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
public class VideoMoreListFragmentTest {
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
	public void theMoreTabHasAllThenTheDirectorAndTheStars() throws Exception {
		VideoDetailsFragment detail = new VideoDetailsFragment();
		Bundle args = new Bundle();
		args.putString("DATA_TRANSLATE", "w4");
		detail.setArguments(args);
		FragmentActivity activity = EpgTestSupport.show(detail);
		// The more tab is clicked only after the title appears, that is, after the detail data has
		// arrived.
		waitFor(() -> ((TextView) activity.findViewById(R.id.tv_title)).getText().length() > 0);

		activity.findViewById(R.id.tab_more).performClick();
		// The hrz_menu view exists only after the tab switch, hence the null check before the
		// titles are read.
		waitFor(() -> activity.findViewById(R.id.hrz_menu) != null && tabTitles(activity.findViewById(R.id.hrz_menu)).size() == 4);
		List<String> tabs = tabTitles(activity.findViewById(R.id.hrz_menu));
		assertEquals("全部", tabs.get(0));
		// Only the first tab's position is fixed; the other three are compared as a set.
		assertEquals(new HashSet<String>(Arrays.asList("郭帆", "吴京", "屈楚萧")), new HashSet<String>(tabs.subList(1, 4)));
	}
}
