/*
 * Opens a title's detail page by name and checks the play button against the portal. These tests
 * read the button's tag as Boolean.TRUE for a title that can play and FALSE for a priced one, and
 * they wait on the tag and on isEnabled before clicking. A free film and a series episode each
 * start PlayerActivityIOS with a VideoInfo extra whose index is the chosen item. A priced title
 * opens PayDialogIOS instead, and with no user logged in neither happens.
 */
package com.telritec.ott.phone.frame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telritec.ott.data.provider.player.PlayerProvider;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;
import com.telritec.ott.player.PlayerActivityIOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest extends PortalTestBase {

	/**
	 * Looks up buttonPlay again on every call instead of keeping it in a field.
	 */
	private Button play() {
		return view(R.id.buttonPlay);
	}

	@Test
	public void aFreeTitlePlaysWithTheUrlOfThePortal() throws Exception {
		registerAndLogon();
		openDetail("追光");
		assertEquals("追光", ((TextView) view(R.id.tv_title)).getText().toString());
		// The click waits for both the TRUE tag and the enabled state, so it never reaches a
		// button whose state is still loading.
		waitFor(() -> Boolean.TRUE.equals(play().getTag()) && play().isEnabled());
		play().performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivityIOS.class.getName(), intent.getComponent().getClassName());
		PlayerActivityIOS.VideoInfo video = (PlayerActivityIOS.VideoInfo) intent.getSerializableExtra("VIDEO_INFO");
		// For a film, index 0 is the first and only item.
		assertEquals(0, video.index);
		assertEquals("m05", video.movieInfo.getAssetId());
		// what the player asks the portal for this title
		String url = new PlayerProvider().moviePlayLoad.getData(video.movieInfo);
		// The expected URL is the portal prefix with /asg?attribute= removed, followed by
		// /play/vod/, the asset id and /index.m3u8; for asset m05 it ends in
		// /play/vod/m05/index.m3u8.
		assertEquals(server.getPrefix().replace("/asg?attribute=", "") + "/play/vod/m05/index.m3u8", url);
	}

	@Test
	public void aSeriesListsItsEpisodesAndATapPlaysOne() throws Exception {
		registerAndLogon();
		openDetail("长河 第一季");
		GridView episodes = view(R.id.gridViewEsp);
		// The series has three episodes; clicking position 1 plays the second, and index 1 in
		// VideoInfo points at the same entry in the movie's list.
		assertEquals(3, episodes.getAdapter().getCount());
		waitFor(() -> Boolean.TRUE.equals(play().getTag()));
		clickItem(episodes, 1);
		PlayerActivityIOS.VideoInfo video = (PlayerActivityIOS.VideoInfo) shadowOf(activity).getNextStartedActivity()
				.getSerializableExtra("VIDEO_INFO");
		assertEquals(1, video.index);
		assertEquals("长河 第一季 第2集", video.movieInfo.getListOfMovie().get(1).getTitleBrief());
	}

	@Test
	public void aPricedTitleOpensThePayDialogAndStaysUnpaid() throws Exception {
		registerAndLogon();
		openDetail("星河");
		assertEquals("星河", ((TextView) view(R.id.tv_title)).getText().toString());
		waitFor(() -> play().isEnabled());
		assertEquals(Boolean.FALSE, play().getTag());
		play().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PayDialogIOS);
		assertEquals("你确定要订购价格为 ￥5.0 元的商品吗?", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
		Button pay = (Button) dialog.findViewById(R.id.btn_dialog_pay);
		pay.performClick();
		// The pay button is disabled while the billing request runs and enabled again when it
		// returns, and that is the point the next line waits for.
		assertFalse(pay.isEnabled());
		waitFor(pay::isEnabled);
		// billing answers unpaid: the dialog stays and play still leads to it
		assertTrue(dialog.isShowing());
		assertEquals(Boolean.FALSE, play().getTag());
		// No activity was started, so playback was never reached.
		assertTrue(shadowOf(activity).getNextStartedActivity() == null);
	}

	@Test
	public void aLoggedOutTapOnPlayDoesNothing() throws Exception {
		// registerAndLogon is not called, so the detail opens with no user logged in.
		openDetail("追光");
		waitFor(() -> play().isEnabled());
		play().performClick();
		idle();
		assertTrue(shadowOf(activity).getNextStartedActivity() == null);
		// The latest dialog may be null or some other dialog; either passes, as long as it is not
		// the pay dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialogIOS);
	}
}
