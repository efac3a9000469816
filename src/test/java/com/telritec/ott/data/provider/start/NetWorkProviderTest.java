/*
 * Checks that fetching the ASG info from a stub portal stores the portal's settings where the rest
 * of the app reads them, with no logon needed. The ASG address must equal the server prefix, and
 * PortalDeal's movie, live-TV and reserve node ids must become 3221, 3521 and 4001. The EPG
 * address saved in OptPreferences must be the prefix with "asg?attribute=" replaced by "Epg", and
 * AvitApplication.isLAN must stay false.
 */
package com.telritec.ott.data.provider.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.AsgInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetWorkProviderTest {

	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void asgInfoSetsPortalRootsAndEpgAddress() throws Exception {
		// getData is the only call made; the asserts after it read PortalDeal statics and
		// preferences, which this call must therefore have written.
		AsgInfo info = NetWorkProvider.getInstance().getData();
		assertEquals(server.getPrefix(), info.getAsgAddr());
		assertEquals("3221", PortalDeal.getMovieNodeId());
		assertEquals("3521", PortalDeal.getLiveTvNodeId());
		assertEquals("4001", PortalDeal.getReserverId());
		assertEquals(server.getPrefix().replace("asg?attribute=", "Epg"), OptPreferences.getInstance().getString("epgAddress", null));
		assertFalse(AvitApplication.isLAN);
	}
}
