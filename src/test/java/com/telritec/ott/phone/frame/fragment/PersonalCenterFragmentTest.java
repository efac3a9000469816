/*
 * Opens the frame, waits for home and switches to the personal center tab, then checks what the
 * page shows and allows with and without a logged-in user. The logged-in test puts one reserve
 * into the alarm list and expects logout to clear it and reset the greeting.
 */
package com.telritec.ott.phone.frame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.fragment.LogonFragment;
import com.telritec.ott.phone.personalcenter.fragment.MyBookMarkFragment;
import com.telritec.ott.phone.personalcenter.fragment.MySettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest extends PortalTestBase {

	/**
	 * The tab is clicked only after home is on top of the frame.
	 */
	private void openMe() throws Exception {
		openFrame();
		waitFor(() -> top() instanceof HomePageFragment);
		activity.findViewById(R.id.radioButton3).performClick();
		idle();
	}

	private String hello() {
		return ((TextView) view(R.id.personal_center_hello)).getText().toString();
	}

	@Test
	public void theGreetingOfAUserAndLogoutClearsTheReserveAlarms() throws Exception {
		registerAndLogon();
		openMe();
		// The greeting joins the hello string, the dot string and the nick name with nothing
		// between them.
		assertEquals(activity.getString(R.string.hello) + activity.getString(R.string.dot) + "nick", hello());
		CommonChannelInfo channel = new CommonChannelInfo();
		channel.setChannelCode("cctv1");
		EPGEventAttribute event = new EPGEventAttribute();
		event.setEpgId("cctv1_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_5");
		EpgReserveProvider.getInstance().addReserve(channel, event, "add");
		// The alarm list is set directly from the reserve list, so the logout below has exactly
		// one alarm to clear.
		ReserveReceiver.getAlarmService().setAlarmList(EpgReserveProvider.getInstance().getReserveList(true));
		assertEquals(1, ReserveReceiver.getAlarmService().getAlarmList().size());

		GridView grid = view(R.id.personal_main_gridview);
		// For a logged-in user, grid item 0 opens the bookmarks page; popping it brings the logout
		// button back on screen.
		clickItem(grid, 0);
		assertTrue(top() instanceof MyBookMarkFragment);
		activity.getSupportFragmentManager().popBackStackImmediate();

		view(R.id.personal_center_logout).performClick();
		// Logout counts as done once the logon button is visible again.
		waitFor(() -> view(R.id.personal_center_logon).getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.personal_center_login_nor), hello());
		assertEquals(0, ReserveReceiver.getAlarmService().getAlarmList().size());
	}

	@Test
	public void loggedOutOnlyLoginAndSettingsOpen() throws Exception {
		openMe();
		assertEquals(activity.getString(R.string.personal_center_login_nor), hello());
		GridView grid = view(R.id.personal_main_gridview);
		// When logged out, item 0 leaves the personal center on top, while item 6 opens the
		// settings page.
		clickItem(grid, 0);
		assertTrue(top() instanceof PersonalCenterFragment);
		clickItem(grid, 6);
		assertTrue(top() instanceof MySettingFragment);
		activity.getSupportFragmentManager().popBackStackImmediate();
		view(R.id.personal_center_logon).performClick();
		idle();
		assertTrue(top() instanceof LogonFragment);
	}
}
