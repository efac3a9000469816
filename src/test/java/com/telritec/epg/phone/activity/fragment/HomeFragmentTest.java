/*
 * Drives the home page under Robolectric against the PortalServer that EpgTestSupport.startServers
 * returns. It first checks that the banner title and five category rows load, then logs on and
 * checks that the message ticker fills and that tapping it pushes the hot-message page. setUp
 * starts the servers before the test and tearDown stops them after it.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	/**
	 * Held so that tearDown stops the same instance that setUp started.
	 */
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
	public void homeShowsTheBannerAndOneRowPerCategory() throws Exception {
		FragmentActivity activity = EpgTestSupport.show(new HomeFragment());
		final LinearLayout rows = (LinearLayout) activity.findViewById(R.id.homeLayout);
		final TextView bannerTitle = (TextView) activity.findViewById(com.telritec.epg.data.R.id.textView);
		// The banner and the rows load asynchronously, so waitFor polls until the title has text
		// and exactly five rows exist; the assertions below then never read a half-built layout.
		waitFor(() -> bannerTitle.getText().length() > 0 && rows.getChildCount() == 5);
		// the banner opens on slot 0 of head.json: the configured wiki, titled by GetWikiInfo
		assertEquals("山海情", bannerTitle.getText().toString());

		// A set, so the comparison ignores row order; it equals the tag_1 array only if each row
		// title appears there and each array entry appears as a row.
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			titles.add(((TextView) rows.getChildAt(i).findViewById(com.telritec.epg.data.R.id.textView)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList(activity.getResources().getStringArray(R.array.tag_1))), titles);

		// the hot-message ticker shows the portal's messages, and a tap (logged in) opens them
		PortalTestSupport.registerAndLogon();
		// Logon comes only after the page is already shown, so the wait below covers the ticker
		// layout becoming visible and filling after the login.
		final TextView ticker = (TextView) activity.findViewById(R.id.msg_content);
		waitFor(() -> activity.findViewById(R.id.home_msg_layout).getVisibility() == View.VISIBLE
				&& ticker.getText().length() > 0);
		activity.findViewById(R.id.tv_hotmsg).performClick();
		// The click only queues the fragment transaction; running pending transactions makes the
		// "TOP" fragment findable straight away.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TOP") instanceof HotMsgFragment);
	}
}
