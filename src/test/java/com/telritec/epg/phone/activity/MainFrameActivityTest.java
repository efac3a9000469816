/*
 * Tests the EPG main frame against the portal server from EpgTestSupport. The frame must open on
 * home and register, route its four tabs, stack search over a tab and unwind with back to a quit
 * dialog, and edit settings on a long press of the home tab. setUp starts the servers, creates the
 * client manager's MainService and makes bindService for its action return that service's binder,
 * then builds the frame. top() finds the current page by the tag "TOP".
 */
package com.telritec.epg.phone.activity;

import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.dratatix.client.manage.service.MainService;
import com.telritec.epg.EpgTestSupport;
import com.telritec.epg.phone.activity.fragment.HomeFragment;
import com.telritec.epg.phone.activity.fragment.LivePlayFragment;
import com.telritec.epg.phone.activity.fragment.LookBackFragment;
import com.telritec.epg.phone.activity.fragment.PersonalCenterFragment;
import com.telritec.epg.phone.activity.fragment.WebViewFragment;
import com.telritec.epg.phone.search.EPGSearchFragment;
import com.telritec.ott.common.dialog.QuitDialog;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainFrameActivityTest {
	private PortalServer server;
	private MainFrameActivity frame;

	@Before
	public void setUp() throws Exception {
		server = EpgTestSupport.startServers();
		// the set-top-box manager's service, bound in-process as the device does; its search stays on
		// this machine
		OptPreferences.getInstance().setString(MainService.SEARCH_ADDRESS, "127.0.0.1");
		// Creating the service here and registering its onBind result lets the frame's bind with
		// an equal intent connect in-process.
		Intent bind = new Intent("android.avit.action.ott.client.MAINSERVICE").setPackage("com.telritec.ott.phone");
		MainService main = Robolectric.buildService(MainService.class, bind).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), main.onBind(bind));
		// the frame is never destroyed here: its onDestroy ends the process
		frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs pending transactions first, so a page switched by a click just before is already the
	 * one tagged "TOP".
	 */
	private Fragment top() {
		frame.getSupportFragmentManager().executePendingTransactions();
		return frame.getSupportFragmentManager().findFragmentByTag("TOP");
	}

	@Test
	public void theFrameStartsOnHomeRegistersAndRoutesItsTabs() throws Exception {
		// Home appears and registration stores DONE_REGISTER asynchronously, so both are polled.
		waitFor(() -> top() instanceof HomeFragment && OptPreferences.getInstance().getBoolean("DONE_REGISTER", false));

		// Tabs 1 to 4 map in order to these pages; radioButton0 is home.
		int[] tabs = { R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4 };
		Class<?>[] pages = { LookBackFragment.class, LivePlayFragment.class, PersonalCenterFragment.class, WebViewFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			frame.findViewById(tabs[i]).performClick();
			assertEquals(pages[i], top().getClass());
		}
	}

	@Test
	public void searchOpensOverTheTabAndBackThenAsksToQuit() throws Exception {
		waitFor(() -> top() instanceof HomeFragment);
		frame.findViewById(R.id.ibtn_search).performClick();
		frame.getSupportFragmentManager().executePendingTransactions();
		// Search is added under its own tag "TITLE", above the tab page that stays under "TOP".
		assertTrue(frame.getSupportFragmentManager().findFragmentByTag("TITLE") instanceof EPGSearchFragment);

		// The first back removes search and leaves home; a second back on home must ask to quit.
		frame.onBackPressed();
		assertTrue(top() instanceof HomeFragment);
		frame.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() instanceof QuitDialog);
	}

	@Test
	public void longPressOnHomeEditsTheServersAndTheFrameChoice() throws Exception {
		frame.findViewById(R.id.radioButton0).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's first CheckBox in depth-first order is the EPG-server switch. It starts
		// checked, and a click stores false.
		CheckBox useEpg = findCheckBox(dialog.getWindow().getDecorView());
		assertTrue(useEpg.isChecked());
		useEpg.performClick();
		assertFalse(OptPreferences.getInstance().getBoolean("use_EPG_server", true));
	}

	/**
	 * Depth-first search that returns the first CheckBox in child order, or null if there is none.
	 */
	private static CheckBox findCheckBox(android.view.View view) {
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				CheckBox found = findCheckBox(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
