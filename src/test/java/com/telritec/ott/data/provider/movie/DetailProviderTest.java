/*
 * Checks DetailProvider's related movies, authority and ordering, grading and recommending against
 * a portal with a newly registered user logged on. Each call takes a DetailInfo whose info is a
 * movie fetched through PortalTestSupport.movie, and intParam carries the score where one is
 * needed.
 */
package com.telritec.ott.data.provider.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailProviderTest {

	private PortalServer server;
	private DetailProvider provider;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		PortalTestSupport.registerAndLogon();
		provider = DetailProvider.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Only info is set; the other DetailInfo fields keep their defaults.
	 */
	private static DetailProvider.DetailInfo detail(String assetId) {
		DetailProvider.DetailInfo info = new DetailProvider.DetailInfo();
		info.info = PortalTestSupport.movie(assetId);
		return info;
	}

	@Test
	public void relatedMoviesShareTheCastOrDirector() throws Exception {
		DetailProvider.DetailInfo info = detail("m01");
		provider.relatedMovieListLoad.setUpdate(true);
		List<DataMovieInfo> related = provider.relatedMovieListLoad.getList(info);
		boolean sameDirector = false;
		for (DataMovieInfo movie : related) {
			// Passes when at least one related movie other than m01 itself has the same directors;
			// |= keeps any earlier match.
			sameDirector |= !movie.getAssetId().equals("m01") && movie.getDirectors().equals(info.info.getDirectors());
		}
		assertTrue(sameDirector);
	}

	@Test
	public void paidMovieIsUnauthorisedAndItsOrderUnpaid() throws Exception {
		DetailProvider.DetailInfo info = detail("m02");
		// Before payment the flag is 1, and it stays 1 after the order call gets 402. The server's
		// markPaid turns it to 0, and m10 reads 0 without any payment.
		assertEquals(1, provider.movieAuthority.getData(info).getSubFlag());
		assertEquals("500", provider.movieAuthority.getData(info).getPrice());
		assertEquals(402, provider.orderMovie.getData(info).getResponseCode().intValue());
		assertEquals(1, provider.movieAuthority.getData(info).getSubFlag());
		server.markPaid("m02");
		assertEquals(0, provider.movieAuthority.getData(info).getSubFlag());
		assertEquals(0, provider.movieAuthority.getData(detail("m10")).getSubFlag());
	}

	@Test
	public void gradeAndRecommend() throws Exception {
		DetailProvider.DetailInfo info = detail("m07");
		info.intParam = 8;
		assertEquals(200, provider.rateMovieScore.getData(info).getResponseCode().intValue());
		// Scores of 8 and 6 average to the stored grade 7.0, read back from a fresh fetch of the
		// movie.
		info.intParam = 6;
		provider.rateMovieScore.getData(info);
		assertEquals("7.0", PortalTestSupport.movie("m07").getGrade());
		assertEquals(200, provider.recommanMovie.getData(info).getResponseCode().intValue());
	}
}
