/*
 * Shows HomePageFragment and waits until both the head gallery and the row layout have content.
 * The tests then check the order and labels of the rows, and that a poster, a gallery item and a
 * row's more button each open the expected page, judged by the fragment on top and its title text.
 */
package com.telritec.ott.phone.frame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritec.ott.common.ui.ImageGallery;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest extends PortalTestBase {

	private LinearLayout rows;
	private ImageGallery gallery;

	/**
	 * Keeps the row layout and the gallery in fields; the wait needs both filled, because the
	 * tests read from each.
	 */
	private void openHome() throws Exception {
		show(new HomePageFragment());
		rows = view(R.id.homeLayout);
		gallery = view(R.id.headGallery);
		waitFor(() -> gallery.getAdapter().getCount() > 0 && rows.getChildCount() > 0);
	}

	private String shownTitle() {
		return ((TextView) view(R.id.tv_title)).getText().toString();
	}

	private View row(int i) {
		return rows.getChildAt(i);
	}

	@Test
	public void rowsFollowTheColumnLabelsAndAPosterOpensItsDetail() throws Exception {
		openHome();
		// the stand-in's columns in the order of the labels; labels it lacks have no row
		assertEquals(3, rows.getChildCount());
		int[] labels = { R.string.main_online, R.string.main_esp, R.string.main_2_ter };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(activity.getString(labels[i]), ((TextView) row(i).findViewById(R.id.textView)).getText());
		}
		GridView grid = (GridView) row(0).findViewById(R.id.home_col_list_view);
		assertEquals(6, grid.getAdapter().getCount());
		// The item is read before the click so its title can be compared with the tv_title of the
		// detail page.
		DataMovieInfo movie = (DataMovieInfo) grid.getAdapter().getItem(1);
		clickItem(grid, 1);
		assertTrue(top() instanceof DetailFragment);
		assertEquals(movie.getTitleBrief(), shownTitle());
	}

	@Test
	public void theHeadGalleryShowsTheAssociatedTitlesAndOpensTheirDetail() throws Exception {
		openHome();
		assertEquals("星河", ((NodeInfo) gallery.getAdapter().getItem(0)).getTitleBrief());
		NodeInfo second = (NodeInfo) gallery.getAdapter().getItem(1);
		// the gallery wraps: one turn past the end is the same item
		clickItem(gallery, gallery.getAdapter().getCount() + 1);
		assertTrue(top() instanceof DetailFragment);
		assertEquals(second.getTitleBrief(), shownTitle());
	}

	@Test
	public void moreOpensTheListOfThatColumn() throws Exception {
		openHome();
		// Row 1 is the main_esp row, so the list it opens carries that title.
		row(1).findViewById(R.id.iv_more).performClick();
		idle();
		assertTrue(top() instanceof MovieListFragmentNew);
		assertEquals(activity.getString(R.string.main_esp), shownTitle());
	}
}
