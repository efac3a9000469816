/*
 * Checks SearchProvider.searchListLoad against a PortalServer started for each test. The search
 * helper puts the word under wikiName and calls the loader with the update flag set. The tests
 * expect letters to be matched against the pinyin, other text against the name, and an unmatched
 * name to give error code 0 with an empty list.
 */
package com.telritec.epg.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telritec.data.core.ItemData;
import com.telritec.data.core.UISrvData;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchProviderTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0);
		// the EPG address derives from the portal address
		PortalDeal.init(server.getPrefix(), "", "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Sends wikiName as the only key, in a new map for each search.
	 */
	private static UISrvData search(String word) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("wikiName", word);
		return SearchProvider.getInstance().searchListLoad.setUpdate(true).get(map);
	}

	@Test
	public void lettersSearchThePinyinAndOtherTextTheName() {
		UISrvData byPinyin = search("LLDQ");
		assertEquals(1, byPinyin.mList.size());
		assertEquals("流浪地球", byPinyin.mList.get(0).translate(ItemData.class).getTitle());

		UISrvData byName = search("山海");
		assertEquals(1, byName.mList.size());
		assertEquals("w1", byName.mList.get(0).translate(ItemData.class).getId());
	}

	@Test
	public void unknownNameGivesAnEmptyList() {
		// A miss is not an error: the code stays 0 and mList is empty rather than null.
		UISrvData data = search("没有这部剧");
		assertEquals(0, data.error.getCode());
		assertTrue(data.mList.isEmpty());
	}
}
