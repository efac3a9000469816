/*
 * Checks the MovieProvider for column 3222: its new, hot and popular lists, its paging and its
 * filtering by conditions. It also checks the sub-columns of column 3221. The portal is joined
 * through PortalTestSupport.startPortal. getInstance takes a column id, and each list loader is
 * used by setting its update flag and then calling getList.
 */
package com.telritec.ott.data.provider.movie;

import static org.junit.Assert.assertEquals;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.CategoryInfo;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieProviderTest {

	private PortalServer server;
	private MovieProvider provider;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		provider = MovieProvider.getInstance("3222");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Sets the update flag and returns the brief title of the first entry.
	 */
	private static String firstTitle(AbsDataListProvider<DataMovieInfo> list) throws Exception {
		list.setUpdate(true);
		return list.getList().get(0).getTitleBrief();
	}

	@Test
	public void newHotAndPopularSortTheColumn() throws Exception {
		assertEquals("烈火", firstTitle(provider.newMovieListLoad));
		assertEquals("逐浪", firstTitle(provider.hotMovieListLoad));
		assertEquals("天际", firstTitle(provider.popMovieListLoad));
	}

	@Test
	public void pagesAccumulateAndStopAtTheLast() throws Exception {
		// With the update flag on, the first load gives 21 movies. With it off, the next call adds
		// the following page, reaching 22. Once the last page is in, a call with the server
		// stopped still returns the same 22.
		provider.newMovieListLoad.setUpdate(true);
		assertEquals(21, provider.newMovieListLoad.getList().size());
		provider.newMovieListLoad.setUpdate(false);
		assertEquals(22, provider.newMovieListLoad.getList().size());
		server.stop();
		assertEquals(22, provider.newMovieListLoad.getList().size());
	}

	@Test
	public void conditionsFilterTheSelection() throws Exception {
		provider.selectConditionListLoad.setUpdate(true);
		List<CategoryInfo> categories = provider.selectConditionListLoad.getList();
		assertEquals("genre", categories.get(0).getCategoryId());
		assertEquals("全部", categories.get(0).getCategoryListOfCondition().get(0).getConditionName());

		MovieProvider.SelectMovieInfo select = new MovieProvider.SelectMovieInfo();
		select.type = 2;
		select.mapSelect = new HashMap<String, String>();
		// Conditions are keyed by category id. Index 0 of the genre conditions is the one checked
		// above, so index 1 picks the next one.
		select.mapSelect.put("genre", categories.get(0).getCategoryListOfCondition().get(1).getConditionName());
		select.mapSelect.put("year", "2014");
		provider.selectMovieListLoad.setUpdate(true);
		List<DataMovieInfo> movies = provider.selectMovieListLoad.getList(select);
		// Genre and year together leave two movies, in the order asserted below.
		assertEquals(2, movies.size());
		assertEquals("青鸟", movies.get(0).getTitleBrief());
		assertEquals("星河", movies.get(1).getTitleBrief());
	}

	@Test
	public void subColumnsOfTheMovieRoot() throws Exception {
		MovieProvider root = MovieProvider.getInstance("3221");
		root.nodeInfosPrdLoad.setUpdate(true);
		assertEquals(3, root.nodeInfosPrdLoad.getList().size());
	}
}
