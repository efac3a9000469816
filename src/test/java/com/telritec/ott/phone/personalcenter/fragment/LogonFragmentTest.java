/*
 * Checks LogonFragment against the portal: registering from the logon page, a failed and then a
 * successful logon, and input checks that refuse a logon before any request. The long test carries
 * state between its steps in UserOperateProvider, EpgReserveProvider and the alarm service of
 * ReserveReceiver, so the order matters. The reserve is added while the new user is logged in, the
 * alarms are cleared after logout, and the successful logon is expected to fill them again.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.phone.R;

import com.telritec.ott.phone.PortalTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LogonFragmentTest extends PortalTestBase {

	/**
	 * Writes the text straight into the view with that id, as if it had been typed.
	 */
	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/**
	 * Fills in the name and password and taps login; the caller does the waiting for the result.
	 */
	private void logon(String name, String password) {
		type(R.id.personal_logon_name, name);
		type(R.id.personal_logon_password, password);
		view(R.id.personal_logon_login).performClick();
	}

	@Test
	public void registerFromTheLogonPageThenLogOutAndLogOnAgain() throws Exception {
		show(new LogonFragment());
		view(R.id.personal_logon_register).performClick();
		idle();
		assertTrue(top() instanceof RegisterFragment);
		// System.nanoTime gives each run a different user name.
		String name = "u" + System.nanoTime();
		type(R.id.edt_register_user_name, name);
		type(R.id.edt_register_password, PASSWORD);
		type(R.id.edt_register_affirm_password, PASSWORD);
		type(R.id.edt_register_nick_name, "Nick");
		type(R.id.edt_register_tvn, "tvn1");
		type(R.id.edt_register_tvn_password, "tvnpwd");
		type(R.id.edt_register_email, "nick@example.com");
		// The question field takes its text like the edit fields, here the my-school question
		// string.
		type(R.id.spinner_register_question, activity.getString(R.string.personal_question_my_school));
		type(R.id.edt_register_answer, "river town");
		// The women button is chosen; the gender check below expects it to be stored as 2.
		view(R.id.radio_register_women).performClick();
		view(R.id.btn_dialog_register_commit).performClick();
		// registering logs the new user in and goes back to the logon page
		UserOperateProvider users = UserOperateProvider.getInstance();
		// Both must hold: a user is set, and the register page has gone back to the logon page.
		waitFor(() -> users.getUserInformation() != null && top() instanceof LogonFragment);
		assertEquals(name, users.getUserInformation().getUserName());
		assertEquals("2", users.getUserInformation().getGender());

		// a reserve of the user, for the alarms that the next logon feeds
		ReserveReceiver.registerReceiver(activity);
		CommonChannelInfo channel = new CommonChannelInfo();
		channel.setChannelCode("cctv1");
		EPGEventAttribute event = new EPGEventAttribute();
		event.setEpgId("cctv1_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_5");
		EpgReserveProvider.getInstance().addReserve(channel, event, "add");
		EpgReserveProvider.getInstance().getReserveList(true);

		// Logout must succeed and the alarms are then cleared by hand, so the single alarm
		// expected at the end can only come from the next logon.
		assertTrue(users.UserLogout());
		ReserveReceiver.getAlarmService().clearAlarm();
		LogonFragment logonAgain = new LogonFragment();
		show(logonAgain);
		// The new logon page fills in the name of the last user.
		assertEquals(name, ((TextView) view(R.id.personal_logon_name)).getText().toString());
		logon(name, "wrong password");
		// The wait ends when an error dialog is showing and the login button is enabled again
		// after the failed request.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& view(R.id.personal_logon_login).isEnabled());
		Dialog error = ShadowDialog.getLatestDialog();
		// A failed logon leaves no user logged in.
		assertNull(users.getUserInformation());
		assertTrue(((TextView) error.findViewById(com.telritec.ott.common.R.id.toast_txt)).getText().length() > 0);

		logon(name, PASSWORD);
		// the logon re-reads the reserves into the alarms, then leaves the page
		waitFor(() -> top() != logonAgain);
		assertEquals(name, users.getUserInformation().getUserName());
		assertEquals(1, ReserveReceiver.getAlarmService().getAlarmList().size());
	}

	@Test
	public void emptyOrOverlongInputIsRefusedBeforeAnyRequest() throws Exception {
		show(new LogonFragment());
		// An empty name is refused with the account-not-null tip.
		logon("", "x");
		assertEquals(activity.getString(R.string.personal_tips_account_not_null), toast());
		// A 31-character password is refused with the out-of-border tip, and the login button
		// stays enabled.
		logon("a", "0123456789012345678901234567890");
		assertEquals(activity.getString(R.string.personal_tips_password_is_out_of_border), toast());
		assertTrue(view(R.id.personal_logon_login).isEnabled());
		assertFalse(top() == null);
	}

	/**
	 * Reads the toast_txt text of the latest dialog; it fails if no dialog has been shown.
	 */
	private static String toast() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.telritec.ott.common.R.id.toast_txt)).getText()
				.toString();
	}
}
