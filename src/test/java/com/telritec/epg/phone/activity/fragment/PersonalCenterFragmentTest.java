/*
 * Checks the personal-center page, which setUp shows fresh before each test. A logged-in tap on
 * tile 0 puts PersonPlayFragment in the content container. Tile 3 opens MyShareFragment, which
 * loads a QR picture from an address kept in OptPreferences and shows a dialog on a long press.
 * Tile 4 opens an activation dialog. In that dialog an empty code only sets a hint, and a network
 * error answer still reaches the dialog after the page has been replaced.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {
	private PortalServer server;
	/**
	 * Created in setUp and used by the tile helper and by each test.
	 */
	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		server = EpgTestSupport.startServers();
		activity = EpgTestSupport.show(new PersonalCenterFragment());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Clicks a grid tile, passing the position as the id too, then runs pending transactions so
	 * the fragment that the tile opens can be looked up at once.
	 */
	private void tile(int position) {
		((GridView) activity.findViewById(R.id.personal_main_gridview)).performItemClick(null, position, position);
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void loggedInTheHistoryOpens() throws Exception {
		PortalTestSupport.registerAndLogon();
		// Logon happens after the page is shown, and five tiles are expected at that point.
		assertEquals(5, ((GridView) activity.findViewById(R.id.personal_main_gridview)).getAdapter().getCount());
		tile(0);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(com.telritec.epg.data.R.id.content) instanceof PersonPlayFragment);
	}

	@Test
	public void shareShowsTheQrCode() throws Exception {
		// the share page fetches its picture from the address that the setting names
		String prefix = server.getPrefix();
		// Keeps the prefix up to "/asg" and appends the image path, so the picture comes from the
		// running server; it is set before the tile is tapped so the share page finds it when it
		// opens.
		OptPreferences.getInstance().setString("shareQrAddress", prefix.substring(0, prefix.indexOf("/asg")) + "/epg/img/qrcode.png");
		tile(3);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(com.telritec.epg.data.R.id.content) instanceof MyShareFragment);
		final ImageView qr = (ImageView) activity.findViewById(R.id.qrcode_img);
		// The picture is fetched asynchronously; the wait ends once the view holds a
		// BitmapDrawable.
		waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		qr.performLongClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anEmptyActivationCodeIsNotSent() {
		tile(4);
		// ShadowDialog tracks the most recently created dialog, which here is the one opened by
		// tile 4.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Presses OK with the code field left empty.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(activity.getString(com.telritec.epg.data.R.string.activation_code_null),
				((TextView) dialog.findViewById(R.id.text_hint)).getText().toString());
	}

	@Test
	public void anActivationAnswerAfterThePageIsLeftStillShowsInTheDialog() throws Exception {
		tile(4);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.activation_code_edt)).setText("VIP-1");
		dialog.findViewById(R.id.btn_ok).performClick();
		// the page is left before the report server answers
		activity.getSupportFragmentManager().beginTransaction().replace(com.telritec.epg.data.R.id.content, new Fragment()).commitNow();
		TextView tips = (TextView) dialog.findViewById(R.id.text_hint);
		// The dialog keeps its own views, so its hint is expected to show the network error text
		// even though the page that opened it is gone.
		waitFor(() -> activity.getString(com.telritec.epg.data.R.string.report_err_net).equals(tips.getText().toString()));
	}
}
