/*
 * Checks HomeProvider's head gallery, its columns and its recommended rows against a portal joined
 * through PortalTestSupport.startPortal. setUp sets the update flag on all three loaders of the
 * shared instance before each test. In the column test, getSubList and getNodeId are called after
 * nodeInfosPrdLoad.getList has loaded the columns.
 */
package com.telritec.ott.data.provider.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeProviderTest {

	private PortalServer server;
	private HomeProvider home;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		home = HomeProvider.getInstance();
		home.headListLoad.setUpdate(true);
		home.nodeInfosPrdLoad.setUpdate(true);
		home.nodeMoviePrdLoad.setUpdate(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void headGalleryIsNodesWithPostersAndTextYear() throws Exception {
		List<NodeInfo> head = home.headListLoad.getList();
		assertEquals(4, head.size());
		NodeInfo first = head.get(0);
		assertEquals("星河", first.getTitleBrief());
		assertEquals("2014", first.getYear());
		// Poster URLs and poster specs are parallel semicolon-separated lists, so their entry
		// counts must match.
		assertEquals(first.getPosterUrl().split(";").length, first.getPosterSpec().split(";").length);
		assertEquals(2, head.get(2).getType());
	}

	@Test
	public void columnsAndTheirRecommendRowsByName() throws Exception {
		List<NodeInfo> columns = home.nodeInfosPrdLoad.getList();
		assertEquals("电影在线", columns.get(0).getName());
		// its sub-columns
		assertEquals(4, columns.get(0).getEntryCount());
		Map<String, List<DataMovieInfo>> rows = home.getSubList();
		// Rows are keyed by column name, and three columns have rows. A name with no column gives
		// node id 0.
		assertEquals(3, rows.size());
		assertEquals("天际", rows.get("电影在线").get(0).getTitleBrief());
		assertEquals(6, rows.get("电影在线").size());
		assertEquals(2, rows.get("电视剧场").size());
		assertEquals(3223, home.getNodeId("电视剧场"));
		assertTrue(home.getNodeId("no such column") == 0);
	}
}
