/*
 * Opens MovieListFragmentNew for node 3222, whose first page holds 21 items from the portal, and
 * checks paging, the sort tabs and the filter row. The last test builds a MovieAdapter on its own
 * and checks how an item with an empty grade is shown.
 */
package com.telritec.ott.phone.frame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.provider.movie.MovieProvider;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.recommend.adapter.MovieAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MovieListFragmentNewTest extends PortalTestBase {

	/**
	 * Both list loads of the node are released before showing, so the counts start from the first
	 * page; the fragment gets the node id and title as arguments under NODE_ID and TITLE_ID.
	 */
	private GridView openList(String nodeId) throws Exception {
		// the provider keeps the pages of earlier lists of the node
		MovieProvider.getInstance(nodeId).newMovieListLoad.release();
		MovieProvider.getInstance(nodeId).hotMovieListLoad.release();
		MovieListFragmentNew list = new MovieListFragmentNew();
		Bundle args = new Bundle();
		args.putString(MovieListFragmentNew.NODE_ID, nodeId);
		args.putString(MovieListFragmentNew.TITLE_ID, "list");
		list.setArguments(args);
		show(list);
		return view(R.id.gridView);
	}

	@Test
	public void aPullAtTheEndLoadsTheNextPage() throws Exception {
		GridView grid = openList("3222");
		waitFor(() -> grid.getAdapter().getCount() == 21);
		// Selects the last of the 21 items (index 20) and waits until it is laid out as the last
		// visible one before pulling.
		grid.setSelection(20);
		waitFor(() -> grid.getLastVisiblePosition() == 20);
		pullUp(view(R.id.prv_refresh));
		// The pull adds one item, taking the count from 21 to 22.
		waitFor(() -> grid.getAdapter().getCount() == 22);
	}

	@Test
	public void theTabsSortTheListAnew() throws Exception {
		GridView grid = openList("3222");
		waitFor(() -> grid.getAdapter().getCount() == 21);
		// The first title under the default tab is kept, and the wait below ends once the hot tab
		// puts a different title first.
		String newest = ((DataMovieInfo) grid.getAdapter().getItem(0)).getTitleBrief();
		view(R.id.radioHot).performClick();
		waitFor(() -> !newest.equals(((DataMovieInfo) grid.getAdapter().getItem(0)).getTitleBrief()));
		// the most watched of the node comes first
		assertEquals("逐浪", ((DataMovieInfo) grid.getAdapter().getItem(0)).getTitleBrief());
	}

	@Test
	public void aSubColumnOfTheFilterRowNarrowsTheList() throws Exception {
		GridView grid = openList("3222");
		RadioGroup filters = view(R.id.selectLayout);
		// The filter row must have its five buttons before index 1 is read.
		waitFor(() -> grid.getAdapter().getCount() == 21 && filters.getChildCount() == 5);
		// The checkBox click is expected to make the filter row visible.
		view(R.id.checkBox).performClick();
		assertEquals(View.VISIBLE, filters.getVisibility());
		RadioButton action = (RadioButton) filters.getChildAt(1);
		assertEquals("动作", action.getText().toString());
		action.performClick();
		// Choosing 动作 narrows the 21 items to 6, and the first of them has that genre.
		waitFor(() -> grid.getAdapter().getCount() == 6);
		assertEquals("动作", ((DataMovieInfo) grid.getAdapter().getItem(0)).getGenre());
	}

	@Test
	public void aMovieWithoutANumericGradeShowsZero() throws Exception {
		MovieAdapter adapter = new MovieAdapter();
		DataMovieInfo movie = new DataMovieInfo();
		movie.setTitleBrief("无分");
		// An empty grade is not numeric, and the hint text is expected to read 0.0.
		movie.setGrade("");
		adapter.setList(Collections.singletonList(movie));
		// With a null convertView, getView builds a new item view; a new GridView on the test
		// activity serves as its parent.
		View item = adapter.getView(0, null, new GridView(activity));
		assertEquals("0.0", ((TextView) item.findViewById(R.id.hintTextView)).getText().toString());
	}
}
