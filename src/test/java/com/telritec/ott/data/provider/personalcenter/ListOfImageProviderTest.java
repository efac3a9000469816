/*
 * Checks ListOfImageProvider's three lists (bookmarks, played movies and paid orders) against a
 * portal with a newly registered user logged on. Bookmarks are added and removed through
 * DetailProvider.bookmarkMovie via the bookmark helper. Play records are sent through
 * PlayerProvider.reportResumePoint, and payment through the server's markPaid. Each matching list
 * loader is read after these steps.
 */
package com.telritec.ott.data.provider.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.OrderRecord;
import com.telritec.ott.data.bean.operation.Bookmark;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_bookmark;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.movie.DetailProvider;
import com.telritec.ott.data.provider.player.PlayerProvider;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListOfImageProviderTest {

	private PortalServer server;
	private ListOfImageProvider provider;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		PortalTestSupport.registerAndLogon();
		provider = ListOfImageProvider.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Wraps the movie in a DetailInfo with the operation in strParam and the bookmark id in
	 * intParam (null when adding). Fails the test unless the portal answers 200.
	 */
	private static void bookmark(DataMovieInfo movie, String type, Integer id) throws ProviderException {
		DetailProvider.DetailInfo info = new DetailProvider.DetailInfo();
		info.info = movie;
		info.strParam = type;
		info.intParam = id;
		assertEquals(200, DetailProvider.getInstance().bookmarkMovie.getData(info).getResponseCode().intValue());
	}

	@Test
	public void bookmarkAddListAndDelete() throws Exception {
		DataMovieInfo m03 = PortalTestSupport.movie("m03");
		DataMovieInfo m05 = PortalTestSupport.movie("m05");
		bookmark(m03, "add", null);
		bookmark(m05, "add", null);
		provider.movieProvider.setUpdate(true);
		List<Bookmark> bookmarks = provider.movieProvider.getList();
		assertEquals(2, bookmarks.size());
		assertEquals("m03", bookmarks.get(0).getMovieInfo().getAssetId());

		// the detail screen's unfavourite, then the bookmark list's own delete
		Bookmark mark = provider.getMovieFavStatus(m05);
		bookmark(m05, "delete", mark.getId());
		assertNull(provider.getMovieFavStatus(m05));
		// Sent as a raw json_bookmark with the user code and asset id, then given the bookmark id
		// and the delete type.
		json_bookmark delete = new json_bookmark(UserOperateProvider.getInstance().getUserCode(), "m03", "", "");
		delete.setId("" + provider.getMovieFavStatus(m03).getId());
		delete.setType("delete");
		assertEquals(200, PortalDeal.getDataObject(delete, OperationBeans.class).getResponseCode().intValue());
		// With both bookmarks gone, getList throws ProviderException instead of returning an empty
		// list; returning normally fails the test.
		try {
			provider.movieProvider.getList();
			fail("an empty bookmark list is a failure");
		} catch (ProviderException expected) {
		}
	}

	@Test
	public void playRecordsCarryTheResumePoint() throws Exception {
		PlayerProvider.PlayerResumeInfo resume = new PlayerProvider.PlayerResumeInfo();
		resume.info = PortalTestSupport.movie("m05");
		// Reported as 120 and listed below as 120000, so the play record holds the point
		// multiplied by 1000.
		resume.point = 120;
		resume.url = "http://127.0.0.1/play";
		new PlayerProvider().reportResumePoint.getData(resume);
		// a played movie that the portal no longer has is left out
		DataMovieInfo gone = new DataMovieInfo();
		gone.setAssetId("gone");
		gone.setPoId("po-gone");
		resume.info = gone;
		new PlayerProvider().reportResumePoint.getData(resume);
		provider.playingProvider.setUpdate(true);
		List<DataMovieInfo> played = provider.playingProvider.getList();
		// Only m05 remains, because the record whose asset id the portal does not have is dropped.
		assertEquals(1, played.size());
		assertEquals("追光", played.get(0).getTitleBrief());
		assertEquals(120000, played.get(0).getPlayInfo().getResumePoint());
	}

	@Test
	public void ordersListOnlyWhatWasPaid() throws Exception {
		provider.orderingProvider.setUpdate(true);
		// Before payment the order list is empty rather than an error. After markPaid, the same
		// loader, with its update flag left as it was, lists one order with po type 0.
		assertTrue(provider.orderingProvider.getList().isEmpty());
		server.markPaid("m02");
		List<OrderRecord> orders = provider.orderingProvider.getList();
		assertEquals(1, orders.size());
		assertEquals("单片点播", orders.get(0).getPoInfo().getPoName());
		assertEquals(0, orders.get(0).getPoInfo().getPoType());
	}
}
