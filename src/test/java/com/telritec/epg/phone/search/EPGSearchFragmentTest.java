/*
 * Checks the search page, which setUp shows fresh before each test. Before a search its grid shows
 * eight recommended wikis. A query of pinyin initials shows result tabs with hit counts for all
 * results and for one category. An unknown name shows the no-result layout, whose text quotes the
 * query.
 */
package com.telritec.epg.phone.search;

import static com.telritec.epg.EpgTestSupport.tabTitles;
import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EPGSearchFragmentTest {
	private PortalServer server;
	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		server = EpgTestSupport.startServers();
		activity = EpgTestSupport.show(new EPGSearchFragment());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Types the word first and then clicks the start button, so the search runs on the new text.
	 */
	private void search(String word) {
		((EditText) activity.findViewById(R.id.search_input)).setText(word);
		activity.findViewById(R.id.search_start).performClick();
	}

	@Test
	public void pinyinInitialsFindTheWikiUnderAllAndItsCategory() throws Exception {
		// before a search: the recommended wikis
		final GridView recommended = (GridView) activity.findViewById(R.id.search_gridview);
		// The recommended list loads asynchronously, so the poll checks the adapter for null
		// before counting.
		waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 8);
		// Three pinyin initials are expected to match one wiki.
		search("cjh");
		final View results = activity.findViewById(R.id.search_result_layout);
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		// Each tab title carries its hit count in brackets: one hit overall and one in its
		// category.
		assertEquals(Arrays.asList("全部(1)", "电影(1)"), tabTitles(activity.findViewById(R.id.search_rerult_menu)));
	}

	@Test
	public void anUnknownNameShowsTheNoResultText() throws Exception {
		search("没有这部剧");
		final View noResult = activity.findViewById(R.id.search_noresult_layout);
		waitFor(() -> noResult.getVisibility() == View.VISIBLE);
		// The warning text embeds the searched word between quotes.
		assertEquals("没有找到与“没有这部剧”相关的节目",
				((TextView) activity.findViewById(R.id.search_noresult_warn)).getText().toString());
	}
}
