/*
 * Checks replaceHistory on the lookback database. A second entry with the same channel and wiki
 * replaces the first and comes first in getAllHistory. queryHistory by channel and start time then
 * finds the new start and not the old one.
 */
package com.telritec.epg.data.lookback.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LookbackDBManagerTest {

	/**
	 * The channel name joins wiki and start so each row differs; end time equals start.
	 */
	private static PlayHistory history(String code, String wiki, String start, int resume) {
		PlayHistory h = new PlayHistory();
		h.setChannel_code(code);
		h.setChannel_id("1");
		h.setChannel_name(wiki + " " + start);
		h.setStart_time(start);
		h.setEnd_time(start);
		h.setResum_time(resume);
		h.setWiki_id(wiki);
		return h;
	}

	@Test
	public void replacingAnEpisodeOfTheSameWikiAndChannelMovesItToTheTop() {
		LookbackDBManager db = new LookbackDBManager(RuntimeEnvironment.getApplication());
		db.replaceHistory(history("cctv1", "w1", "2024-05-01 20:00:00", 1000));
		db.replaceHistory(history("cctv1", "w2", "2024-05-10 20:00:00", 2000));
		db.replaceHistory(history("cctv1", "w1", "2024-05-02 20:00:00", 3000));

		// w2's start is later, yet the re-added w1 comes first, so the order follows the last
		// replace and not the start time.
		List<PlayHistory> all = db.getAllHistory(20, 1);
		assertEquals(2, all.size());
		assertEquals("2024-05-02 20:00:00", all.get(0).getStart_time());
		assertEquals(3000, all.get(0).getResum_time());
		assertEquals("w2", all.get(1).getWiki_id());

		assertEquals(3000, db.queryHistory("cctv1", "2024-05-02 20:00:00").getResum_time());
		assertNull(db.queryHistory("cctv1", "2024-05-01 20:00:00"));
		db.closeDB();
	}
}
