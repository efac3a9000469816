/*
 * Checks that HomeProvider.GetHeadData assembles the home head and ad sections from a head
 * configuration. setUp starts a PortalServer, derives the host from the portal prefix and stores
 * the configuration URL under the headAddress preference before the call. The result arrives
 * through a HeadCallBack, so the test polls for it while idling the main looper.
 */
package com.telritec.epg.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeProviderTest {
	private PortalServer server;
	private String host;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0);
		// the EPG address derives from the portal address
		PortalDeal.init(server.getPrefix(), "", "");
		// The host is everything before "/asg" in the prefix, and poster URLs are expected on it.
		// If the prefix had no "/asg", indexOf would give -1 and substring would throw.
		host = server.getPrefix().substring(0, server.getPrefix().indexOf("/asg"));
		OptPreferences.getInstance().setString("headAddress", host + "/config/head.json");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void headSlotsKeepTheirOrderAndGapsTakeRecommendedWikis() throws Exception {
		// A one-element array lets the anonymous callback hand the config back, because captured
		// locals must be final.
		final HomeProvider.HeadJsonConfig[] result = new HomeProvider.HeadJsonConfig[1];
		HomeProvider.getInstance().GetHeadData(RuntimeEnvironment.getApplication(), new HomeProvider.HeadCallBack() {
			@Override
			public void onSuccess(HomeProvider.HeadJsonConfig config) {
				result[0] = config;
			}
		});
		// Waits at most 200 rounds of 20 ms, about four seconds, idling the main looper each round
		// so posted callbacks run. If nothing arrives, result[0] stays null and the next line
		// throws NullPointerException.
		for (int i = 0; i < 200 && result[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<HomeProvider.DataItem> head = result[0].headData.all;
		assertEquals(5, head.size());
		// slot 0: the configured wiki, titled and pictured by GetWikiInfo
		assertEquals("山海情", head.get(0).title);
		assertEquals(host + "/epg/img/w1-l.png", head.get(0).poster);
		// slot 2: the configured web page; slots 1, 3, 4: the first recommended wikis
		assertEquals("商城", head.get(2).title);
		assertEquals("w4", head.get(1).wikiId);
		assertEquals("w1", head.get(3).wikiId);
		assertEquals("w7", head.get(4).wikiId);
		// Only the start of the ad poster URL up to the query mark is checked, so any query string
		// that follows may vary.
		assertTrue(result[0].adData.all.get(0).poster.startsWith(host + "/epg/img/ad.png?"));
	}
}
