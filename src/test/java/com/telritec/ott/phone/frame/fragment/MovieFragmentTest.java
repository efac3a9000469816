/*
 * Shows MovieFragment and waits until its recommend grid holds more than two items. It then checks
 * the five entries and what a tap on a category and on an app tile does.
 */
package com.telritec.ott.phone.frame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MovieFragmentTest extends PortalTestBase {

	private GridView openMovies() throws Exception {
		show(new MovieFragment());
		GridView grid = view(R.id.gv_recommend_grid);
		// The wait only needs more than two items; the first test then asserts exactly five.
		waitFor(() -> grid.getAdapter().getCount() > 2);
		return grid;
	}

	@Test
	public void theCategoriesThenTheOtherAppTilesAndACategoryOpensItsList() throws Exception {
		GridView grid = openMovies();
		// Categories come first, with main_online at 0, and the other-app tiles follow at 3
		// (lestv) and 4 (sohu).
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(activity.getString(R.string.main_online), ((NodeInfo) grid.getAdapter().getItem(0)).getName());
		assertEquals("lestv", ((NodeInfo) grid.getAdapter().getItem(3)).getName());
		assertEquals("sohu", ((NodeInfo) grid.getAdapter().getItem(4)).getName());
		clickItem(grid, 1);
		assertTrue(top() instanceof MovieListFragmentNew);
		assertEquals(activity.getString(R.string.main_esp), ((TextView) view(R.id.tv_title)).getText().toString());
	}

	@Test
	public void anOtherAppThatIsNotInstalledOffersItsDownload() throws Exception {
		GridView grid = openMovies();
		// Position 4 is the sohu tile: a dialog shows, and MovieFragment stays on top instead of a
		// list opening.
		clickItem(grid, 4);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(top() instanceof MovieFragment);
	}
}
