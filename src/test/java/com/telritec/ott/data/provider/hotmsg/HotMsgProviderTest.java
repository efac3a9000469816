/*
 * Checks HotMsgProvider's tab list, the items of one tab and the flattened home ticker against a
 * portal joined through PortalTestSupport.startPortal. Tabs arrive without their entries, so the
 * tab test feeds a tab's id from nodeInfosPrdLoad into detailInfosPrdLoad to get its items.
 */
package com.telritec.ott.data.provider.hotmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HotMsgProviderTest {

	private PortalServer server;
	private HotMsgProvider provider;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		provider = HotMsgProvider.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tabsThenTheItemsOfATab() throws Exception {
		provider.nodeInfosPrdLoad.setUpdate(true);
		List<NodeInfo> tabs = provider.nodeInfosPrdLoad.getList(1);
		assertEquals(2, tabs.size());
		assertEquals("影视", tabs.get(1).getName());
		assertNull(tabs.get(1).getListOfEntry());

		Map<String, Object> input = new HashMap<String, Object>();
		// The node id is sent as a string and depth as -1, and the tab's items come only from this
		// second request.
		input.put("node_id", "" + tabs.get(1).getId());
		input.put("depth", -1);
		provider.detailInfosPrdLoad.setUpdate(true);
		List<NodeInfo> items = provider.detailInfosPrdLoad.getList(input);
		assertEquals(2, items.size());
		assertEquals(2, items.get(0).getType());
		assertEquals("t01", items.get(0).getAssetId());
	}

	@Test
	public void homeTickerFlattensTheItemsOfAllTabs() throws Exception {
		provider.homeInfosPrdLoad.setUpdate(true);
		List<NodeInfo> items = provider.homeInfosPrdLoad.getList();
		// The ticker holds the items of all tabs in a single list, four in all.
		assertEquals(4, items.size());
		assertEquals("本周新片上线", items.get(0).getTitleBrief());
		assertEquals("星河", items.get(1).getTitleBrief());
	}
}
