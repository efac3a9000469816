/*
 * Checks the EPG provider's loaders against a PortalServer that is started on a free port before
 * each test and stopped after it. Each test builds its request map with param, sets the update
 * flag and reads the UISrvData the loader returns. The tests cover a wiki's details with its
 * look-back channels, an unknown wiki, an unreachable server, paged look-back programmes and the
 * wikis found for an actor.
 */
package com.telritec.epg.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.telritec.data.core.ItemData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.getprograms.GetPrograms;
import com.telritec.epg.data.getwiki.GetWiki;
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
public class EPGProviderTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, so tests never contend for a fixed one.
		server = PortalServer.start(0);
		// the EPG address derives from the portal address
		PortalDeal.init(server.getPrefix(), "", "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a request map from alternating keys and values. For example, param("wikiId", "w1",
	 * "page", 2) gives {wikiId=w1, page=2}. An odd argument count throws
	 * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
	 * ClassCastException.
	 */
	private static Map<String, Object> param(Object... kv) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	public void wikiInfoCarriesTheWikiAndItsLookBackChannels() {
		UISrvData data = EPGProvider.getInstance().EPGSecondListLoad.setUpdate(true).get(param("wikiId", "w1"));
		assertEquals(0, data.error.getCode());
		GetWiki wiki = (GetWiki) data.object;
		assertEquals("山海情", wiki.getWiki().translate(ItemData.class).getTitle());
		assertEquals(2, wiki.getBackChannelList().length);
		assertEquals("dfws", wiki.getBackChannelList()[1].getChannelCode());
	}

	@Test
	public void unknownWikiComesBackAsAnErrorAndNoServerAsNull() {
		UISrvData data = EPGProvider.getInstance().EPGSecondListLoad.setUpdate(true).get(param("wikiId", "none"));
		assertNotEquals(0, data.error.getCode());

		// With the server stopped, the same request gives null instead of a UISrvData carrying an
		// error code, unlike the unknown wiki above.
		server.stop();
		assertNull(EPGProvider.getInstance().EPGSecondListLoad.setUpdate(true).get(param("wikiId", "w1")));
	}

	@Test
	public void lookBackProgramsArePagedWithTheirTotal() {
		// Page 2 with page size 3 over 4 programmes holds only the fourth programme, so the list
		// has one entry while the total stays 4.
		UISrvData data = EPGProvider.getInstance().EPGLookbackProgramsListLoad.setUpdate(true)
				.get(param("wikiId", "w1", "channelCode", "cctv1", "page", 2, "pagesize", 3));
		GetPrograms programs = (GetPrograms) data.object;
		assertEquals(4, programs.getTotal());
		assertEquals(1, programs.getPrograms().size());
		assertEquals("山海情 1", programs.getPrograms().get(0).getTitle());
	}

	@Test
	public void actorWikisAreThoseNamingTheActor() {
		UISrvData data = EPGProvider.getInstance().EPGLookBackActorWikilLoad.setUpdate(true)
				.get(param("actorId", "a2", "actorName", "吴京"));
		assertEquals(2, data.mList.size());
		assertEquals("w4", data.mList.get(0).translate(ItemData.class).getId());
	}
}
