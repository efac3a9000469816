/*
 * Drives SearchActivity end to end under native graphics. A hot word starts a search and becomes
 * the newest history entry. A typed word lists its two matching titles, with one extra tab for
 * their column. A repeat search shows posters from the disk cache as bitmaps, and a tap opens
 * SearchDetailActivity on the tapped title. A word with no match shows the not-found layout with
 * ten hot films in the grid. Each step waits on the grid because results are filled in after the
 * click returns.
 */
package com.telritec.ott.phone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.common.utils.Utils;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.frame.fragment.DetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest extends PortalTestBase {

	@Test
	public void aWordFindsTheMatchingTitlesAndATapOpensItsDetail() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// the hot words of the portal
		waitFor(() -> "星河".equals(((TextView) search.findViewById(R.id.word0)).getText().toString()));
		// a hot word searches that word
		search.findViewById(R.id.word0).performClick();
		// history_0 holds the latest search word: 星河 right after the hot-word tap, then 归 after
		// the typed search.
		assertEquals("星河", OptPreferences.getInstance().getString("history_0", ""));
		GridView grid = (GridView) search.findViewById(R.id.search_gridview);
		waitFor(() -> grid.getAdapter() != null && "星河".equals(((DataMovieInfo) grid.getAdapter().getItem(0)).getTitleBrief()));

		((EditText) search.findViewById(R.id.search_input)).setText("归");
		search.findViewById(R.id.search_start).performClick();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(((DataMovieInfo) grid.getAdapter().getItem(i)).getTitleBrief());
		}
		assertTrue(titles.contains("归途") && titles.contains("归雁"));
		// one tab for all and one per column with results
		assertEquals(2, ((RadioGroup) search.findViewById(R.id.search_radio_group)).getChildCount());
		assertEquals("归", OptPreferences.getInstance().getString("history_0", ""));

		// once the posters are cached, the same search shows them from the disk
		File cache = Utils.getExternalFilesDir(search);
		// File.list returns null when the directory is missing or can't be read, hence the null
		// check before the length.
		waitFor(() -> cache.list() != null && cache.list().length > 0);
		search.findViewById(R.id.search_start).performClick();
		waitFor(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView))
				.getDrawable() instanceof BitmapDrawable);

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), intent.getComponent().getClassName());
		SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
		DetailFragment fragment = (DetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.content);
		// The detail page must show titles.get(0), the first title of the typed search, so the
		// repeat search is expected to keep that order.
		assertEquals(titles.get(0), ((TextView) fragment.getView().findViewById(R.id.tv_title)).getText().toString());

		// a word nothing matches: the not-found line and the hot films, without the earlier tabs
		((EditText) search.findViewById(R.id.search_input)).setText("无此片");
		search.findViewById(R.id.search_start).performClick();
		waitFor(() -> search.findViewById(R.id.search_noresult_layout).getVisibility() == View.VISIBLE);
		// With the not-found layout visible, the result layout is gone, so the two never show
		// together here.
		assertEquals(View.GONE, search.findViewById(R.id.search_result_layout).getVisibility());
		waitFor(() -> grid.getAdapter().getCount() == 10);
	}
}
