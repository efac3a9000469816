/*
 * Drives the main frame activity, started through openFrame, and checks which fragment is on top
 * after each step. The first test opens a film's detail from the first home row, closes it with
 * the title bar's back button, and then switches through the movie, personal center and home tabs.
 * The second saves a user and logs it out while keeping its saved password and the auto-login
 * flag, then expects the frame's start to log that user back in and load the one reserve into the
 * alarm list. The third edits the portal address and the EPG choice in the dialog behind a long
 * press on the home tab.
 */
package com.telritec.ott.phone.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.frame.fragment.DetailFragment;
import com.telritec.ott.phone.frame.fragment.HomePageFragment;
import com.telritec.ott.phone.frame.fragment.MovieFragment;
import com.telritec.ott.phone.frame.fragment.PersonalCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PhoneFrameActivityTest extends PortalTestBase {

	/**
	 * Clicks a tab by view id and then idles, so the fragment switch the click starts has run
	 * before the caller asserts on top().
	 */
	private void tab(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	@Test
	public void theFrameStartsOnHomeFromThePortalAndTheTabsSwitchPages() throws Exception {
		openFrame();
		// Home must be on top with at least one row before getChildAt(0) is read below; if the
		// layout had no children yet, getChildAt would return null.
		waitFor(() -> top() instanceof HomePageFragment && ((ViewGroup) view(R.id.homeLayout)).getChildCount() > 0);
		// a film's detail, closed by the title bar's back, before a tab is tapped
		clickItem((GridView) ((ViewGroup) view(R.id.homeLayout)).getChildAt(0).findViewById(R.id.home_col_list_view), 1);
		assertTrue(top() instanceof DetailFragment);
		view(R.id.ibtn_back).performClick();
		idle();
		assertTrue(top() instanceof HomePageFragment);
		// As these assertions show, radioButton1 leads to the movies page, radioButton3 to the
		// personal center and radioButton0 back to home.
		tab(R.id.radioButton1);
		assertTrue(top() instanceof MovieFragment);
		tab(R.id.radioButton3);
		assertTrue(top() instanceof PersonalCenterFragment);
		tab(R.id.radioButton0);
		assertTrue(top() instanceof HomePageFragment);
	}

	@Test
	public void theStartLogsTheSavedUserInAndSetsItsReserveAlarms() throws Exception {
		String name = registerAndLogon();
		CommonChannelInfo channel = new CommonChannelInfo();
		channel.setChannelCode("cctv1");
		EPGEventAttribute event = new EPGEventAttribute();
		// The EPG id joins the channel code, today's date in yyyyMMdd form and the event number 5
		// with underscores, so it always names an event on the day the test runs.
		event.setEpgId("cctv1_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_5");
		EpgReserveProvider.getInstance().addReserve(channel, event, "add");
		EpgReserveProvider.getInstance().getReserveList(true);
		// the app was closed with the account saved
		OptPreferences prefs = OptPreferences.getInstance();
		// The saved password is read before UserLogout and written back after it, so the
		// preference holds it when the frame starts, whatever the logout did to it.
		String saved = prefs.getString("user_password", "");
		UserOperateProvider.getInstance().UserLogout();
		prefs.setString("user_password", saved);
		prefs.setBoolean("CHB_SETTING_AUTO_LOGIN", true);

		openFrame();
		// Both must hold at once: a logged-in user, and exactly one alarm, which is the reserve
		// added above.
		waitFor(() -> UserOperateProvider.getInstance().getUserInformation() != null
				&& ReserveReceiver.getAlarmService().getAlarmList().size() == 1);
		assertEquals(name, UserOperateProvider.getInstance().getUserInformation().getUserName());
	}

	@Test
	public void aLongPressOnHomeEditsThePortalAddressAndTheFrameChoice() throws Exception {
		openFrame();
		// The long press opens the dialog, and getLatestDialog then returns it.
		activity.findViewById(R.id.radioButton0).performLongClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// The dialog's fields are reached by layout: findEdit finds the first EditText, and its
		// parent holds the address field at index 0 and the EPG checkbox at index 1.
		LinearLayout box = (LinearLayout) findEdit(dlg.getWindow().getDecorView()).getParent();
		EditText address = (EditText) box.getChildAt(0);
		CheckBox epg = (CheckBox) box.getChildAt(1);
		assertEquals(server.getPrefix(), address.getText().toString());
		// The checkbox starts unchecked, and a click writes true to use_EPG_server at once, before
		// OK is pressed.
		assertFalse(epg.isChecked());
		epg.performClick();
		assertTrue(OptPreferences.getInstance().getBoolean("use_EPG_server", false));
		// The address is typed with spaces around it, and OK is expected to save it to ipAddress
		// trimmed and to close the dialog.
		address.setText(" http://127.0.0.1:1/asg?attribute= ");
		dlg.findViewById(com.telritec.ott.common.R.id.ButtonOk).performClick();
		assertEquals("http://127.0.0.1:1/asg?attribute=", OptPreferences.getInstance().getString("ipAddress", null));
		assertFalse(dlg.isShowing());
	}

	/**
	 * Searches the view tree depth first and returns the first EditText in child order, or null if
	 * there is none; a view that is neither an EditText nor a ViewGroup ends its branch.
	 */
	private static EditText findEdit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}
}
