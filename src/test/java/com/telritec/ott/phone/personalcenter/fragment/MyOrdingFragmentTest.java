package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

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
		show(new MyOrdingFragment());
		GridView grid = view(R.id.personal_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals(1, ((OrderRecord) grid.getAdapter().getItem(0)).getPoInfo().getPoType());
	}
}
