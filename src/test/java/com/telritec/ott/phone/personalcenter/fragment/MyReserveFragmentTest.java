/*
 * Checks that a programme reserved through EpgReserveProvider is listed by MyReserveFragment with
 * its channel name and a count in the title. The reservation must also feed the reminder alarm
 * list and, when deleted, leave both the grid and the provider's list. The reminder receiver is
 * registered by hand because the fragment is shown without the frame that registers it.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.phone.R;

import com.telritec.ott.phone.PortalTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyReserveFragmentTest extends PortalTestBase {

	@Test
	public void aReservedProgrammeIsListedAndDeletedFromTheList() throws Exception {
		registerAndLogon();
		// the frame registers the reminder receiver at its start
		ReserveReceiver.registerReceiver(activity);
		CommonChannelInfo channel = new CommonChannelInfo();
		channel.setChannelCode("cctv1");
		EPGEventAttribute event = new EPGEventAttribute();
		// The EPG id is the channel code, an underscore, today's date as yyyyMMdd, and _5. Using
		// the current date keeps the reserved programme on today.
		event.setEpgId("cctv1_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_5");
		// addReserve returns its response directly, and any code other than 200 stops the test
		// before the list is opened.
		assertEquals(200, EpgReserveProvider.getInstance().addReserve(channel, event, "add").getResponseCode().intValue());

		show(new MyReserveFragment());
		GridView grid = view(R.id.personal_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		ReserveInfo reserve = (ReserveInfo) grid.getAdapter().getItem(0);
		assertEquals("CCTV-1", reserve.getChannelName());
		// The title reads the my-reserve string followed by the row count in brackets, here "(1)".
		assertEquals(activity.getString(R.string.personal_center_my_reserve) + "(1)",
				((TextView) view(R.id.tv_title)).getText().toString());
		// the list feeds the reminder alarms
		assertEquals(1, ReserveReceiver.getAlarmService().getAlarmList().size());

		view(R.id.ibtn_delete).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ib_right).performClick();
		// The grid count is asserted at once, so the adapter must drop the row synchronously. The
		// provider's getReserveList(true) is only waited on.
		assertEquals(0, grid.getAdapter().getCount());
		waitFor(() -> EpgReserveProvider.getInstance().getReserveList(true).isEmpty());
	}
}
