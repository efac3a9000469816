/*
 * Checks under Robolectric that a title favourited from its detail page shows up in the bookmark
 * grid, and that deleting it there also clears its favourite status. The test logs on and taps the
 * favourite button. It waits for the button to show the selected label and be enabled again, then
 * opens MyBookMarkFragment and deletes the entry through that fragment's delete mode.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Button;
import android.widget.GridView;

import com.telritec.ott.data.bean.operation.Bookmark;
import com.telritec.ott.data.provider.personalcenter.ListOfImageProvider;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBookMarkFragmentTest extends PortalTestBase {

	@Test
	public void aTitleBookmarkedFromItsDetailIsListedThenDeleted() throws Exception {
		registerAndLogon();
		openDetail("追光");
		Button fav = view(R.id.buttonFav);
		waitFor(fav::isEnabled);
		fav.performClick();
		waitFor(() -> activity.getString(R.string.btn_fav_sel).equals(fav.getText().toString()) && fav.isEnabled());

		show(new MyBookMarkFragment());
		GridView grid = view(R.id.personal_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		Bookmark mark = (Bookmark) grid.getAdapter().getItem(0);
		assertEquals("追光", mark.getMovieInfo().getTitleBrief());

		view(R.id.ibtn_delete).performClick();
		// The row is built straight from the adapter, so its ib_right button can be clicked
		// without the grid laying it out; the click comes after the delete-mode button.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ib_right).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 0);
		// A null favourite status for the same movie info shows that the delete reached
		// ListOfImageProvider, not only the adapter.
		assertNull(ListOfImageProvider.getInstance().getMovieFavStatus(mark.getMovieInfo()));
	}
}
