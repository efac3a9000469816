/*
 * Checks the SearchDataProvider singleton against a stub portal: hot words and hot plays, then
 * per-column match counts for a search word and the movies of one column. clearMap runs before
 * each test so that results cached by an earlier test cannot answer this one. SearchInput carries
 * a column position and the word; the asserts pair position 0 with the total over all columns.
 */
package com.telritec.ott.data.provider.search;

import static org.junit.Assert.assertEquals;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.ColumnsInfo;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.NodeMovie;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchDataProviderTest {

	private PortalServer server;
	private SearchDataProvider provider;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		PortalTestSupport.registerAndLogon();
		provider = SearchDataProvider.getInstance();
		provider.clearMap();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the SearchInput that both the count loader and getColumnMoiveList take.
	 */
	private static SearchDataProvider.SearchInput input(int position, String word) {
		SearchDataProvider.SearchInput input = new SearchDataProvider.SearchInput();
		input.position = position;
		input.selectWord = word;
		return input;
	}

	@Test
	public void hotWordsAndHotPlays() throws Exception {
		assertEquals("星河", provider.hotWordList.getList().get(0));
		provider.hotSearchMovieList.setUpdate(true);
		List<NodeMovie> hot = provider.hotSearchMovieList.getList();
		// The first hot node's id, 3221, is the same movie node id that the ASG info sets in the
		// network test.
		assertEquals(3221, hot.get(0).getNodeId());
		assertEquals("逐浪", hot.get(0).getListOfMovie().get(0).getTitleBrief());
	}

	@Test
	public void columnCountsThenTheMoviesOfAColumn() throws Exception {
		// The search word is the same for every call below; only the position changes.
		List<ColumnsInfo> columns = provider.columnsCountList.getList(input(0, "长"));
		// every column of the root, one without a match too
		assertEquals(3, columns.size());
		assertEquals("电视剧场", columns.get(1).getName());
		assertEquals(1, columns.get(1).getMovieCount());
		assertEquals(0, columns.get(2).getMovieCount());
		// allCount is read straight from the provider after the count call, and its value of 2
		// matches the size returned for position 0.
		assertEquals(2, provider.allCount);

		List<DataMovieInfo> all = provider.getColumnMoiveList(input(0, "长"));
		assertEquals(2, all.size());
		// Position 2 returns the single movie of the column at index 1, whose count is 1, so
		// positions run one ahead of the column indices, with 0 meaning all columns.
		List<DataMovieInfo> series = provider.getColumnMoiveList(input(2, "长"));
		assertEquals(1, series.size());
		assertEquals("长河 第一季", series.get(0).getTitleBrief());
	}
}
