/*
 * Tests PlayerProvider's loaders against a stub portal whose paid state the test flips with
 * markPaid. It covers movie play URLs, look-back play URLs with and without authorisation, and
 * resume points reported and read back per movie. Each test starts the portal, registers and logs
 * on, and builds a new PlayerProvider. The programme helper builds the PlayerInfo the EPG loaders
 * take.
 */
package com.telritec.ott.data.provider.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerProviderTest {

	private PortalServer server;
	private PlayerProvider provider;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		PortalTestSupport.registerAndLogon();
		provider = new PlayerProvider();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Only the channel code, EPG id and a fixed three-hour begin/end slot are set on the
	 * PlayerInfo; every other field is left at its default.
	 */
	private static PlayerProvider.PlayerInfo programme(String channel, String epgId) {
		PlayerProvider.PlayerInfo info = new PlayerProvider.PlayerInfo();
		info.channelCode = channel;
		info.attribute = new EPGEventAttribute();
		info.attribute.setEpgId(epgId);
		info.attribute.setBeginTime("2016-06-01 19:30:00");
		info.attribute.setEndTime("2016-06-01 22:30:00");
		return info;
	}

	@Test
	public void freeMoviePlaysAndPaidOneOnlyOncePaid() throws Exception {
		String url = provider.moviePlayLoad.getData(PortalTestSupport.movie("m10"));
		// A free movie's URL must start with the server prefix where "asg?attribute=" is replaced
		// by "play/", so a prefix ending in asg?attribute= becomes one ending in play/. The URL
		// itself doubles as the failure message.
		assertTrue(url, url.startsWith(server.getPrefix().replace("asg?attribute=", "play/")));
		try {
			provider.moviePlayLoad.getData(PortalTestSupport.movie("m02"));
			fail("unpaid");
		} catch (ProviderException e) {
			// An unpaid movie fails with a ProviderException carrying OperationBeans with response
			// code 402. After markPaid("m02"), the same request yields an .m3u8 URL.
			assertEquals(402, ((OperationBeans) e.getExceptionObject()).getResponseCode().intValue());
		}
		server.markPaid("m02");
		assertTrue(provider.moviePlayLoad.getData(PortalTestSupport.movie("m02")).endsWith(".m3u8"));
	}

	@Test
	public void lookBackPlaysAndAuthorisedLookBackNeedsPayment() throws Exception {
		// Plain look-back plays without payment and its URL names the EPG id, while
		// epgPlayLoadAfter is refused until the channel has been marked paid.
		assertTrue(provider.epgPlayLoad.getData(programme("cctv5", "cctv5_20160601_3")).contains("cctv5_20160601_3"));
		try {
			provider.epgPlayLoadAfter.getData(programme("cctv5", "cctv5_20160601_3"));
			fail("unpaid");
		} catch (ProviderException expected) {
		}
		server.markPaid("cctv5");
		// the same request would come from the client's play cache; the next programme asks again
		assertTrue(provider.epgPlayLoadAfter.getData(programme("cctv5", "cctv5_20160601_4")).startsWith("http://"));
	}

	@Test
	public void resumePointComesBackForItsMovie() throws Exception {
		PlayerProvider.PlayerResumeInfo resume = new PlayerProvider.PlayerResumeInfo();
		resume.info = PortalTestSupport.movie("m12");
		resume.point = 300;
		resume.url = "http://127.0.0.1/play";
		// Reports 300 as the resume point for m12. Reading m12 back gives 300, and m13, which was
		// never reported, gives null.
		assertEquals(200, provider.reportResumePoint.getData(resume).getResponseCode().intValue());
		assertEquals(300, provider.getResumePoint.getData("m12").getResumePoint().intValue());
		assertNull(provider.getResumePoint.getData("m13"));
	}
}
