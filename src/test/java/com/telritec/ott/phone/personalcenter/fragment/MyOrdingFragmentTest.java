/*
 * Checks that orders the test server marks as paid appear in the order grid: one package order of
 * PoType 1 and one single-film order of PoType 0. It also checks that a recycled row is redrawn
 * for its own item.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.telritec.ott.data.bean.common.OrderRecord;
import com.telritec.ott.phone.R;

import com.telritec.ott.phone.PortalTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOrdingFragmentTest extends PortalTestBase {

	@Test
	public void paidOrdersAreListed() throws Exception {
		registerAndLogon();
		server.markPaid("m04");
		server.markPaid("m02");
		show(new MyOrdingFragment());
		GridView grid = view(R.id.personal_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// The test doesn't fix the grid order of the two records, so vip is the index of the
		// PoType 1 record: 0 if the first item has type 1, else 1. 1 - vip is then the other
		// record.
		int vip = ((OrderRecord) grid.getAdapter().getItem(0)).getPoInfo().getPoType() == 1 ? 0 : 1;
		assertEquals(1, ((OrderRecord) grid.getAdapter().getItem(vip)).getPoInfo().getPoType());
		assertEquals(0, ((OrderRecord) grid.getAdapter().getItem(1 - vip)).getPoInfo().getPoType());
		// a row made for the package order and reused for the single film shows the film's poster
		View row = grid.getAdapter().getView(1 - vip, grid.getAdapter().getView(vip, null, grid), grid);
		assertEquals(R.drawable.na_nor, shadowOf(((ImageView) row.findViewById(R.id.iv_user_center_poster)).getDrawable()).getCreatedFromResId());
	}
}
