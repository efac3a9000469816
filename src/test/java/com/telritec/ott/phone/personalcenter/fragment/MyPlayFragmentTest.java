/*
 * Checks that a title played from its detail page appears in the play history and plays again from
 * there. The test captures the player intent started by the play button. It then reports a resume
 * point of 125000 for that movie through a PlayerProvider, as the player would. Finally it opens
 * MyPlayFragment and clicks its single row, expecting PlayerActivityIOS for asset m05.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.provider.player.PlayerProvider;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;
import com.telritec.ott.player.PlayerActivityIOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPlayFragmentTest extends PortalTestBase {

	@Test
	public void aPlayedTitleIsListedAndPlaysAgain() throws Exception {
		registerAndLogon();
		openDetail("追光");
		// Boolean.TRUE.equals is used so that a null tag just keeps the wait going.
		waitFor(() -> Boolean.TRUE.equals(view(R.id.buttonPlay).getTag()));
		view(R.id.buttonPlay).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		DataMovieInfo movie = ((PlayerActivityIOS.VideoInfo) intent.getSerializableExtra("VIDEO_INFO")).movieInfo;
		// what the player reports while it plays
		PlayerProvider player = new PlayerProvider();
		PlayerProvider.PlayerResumeInfo resume = new PlayerProvider.PlayerResumeInfo();
		resume.info = movie;
		resume.point = 125000;
		// The resume report carries the play URL that moviePlayLoad gives for the same movie, so
		// that URL is fetched before reportResumePoint is called.
		resume.url = player.moviePlayLoad.getData(movie);
		player.reportResumePoint.getData(resume);

		show(new MyPlayFragment());
		ListView list = view(R.id.personal_center_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("追光", ((DataMovieInfo) list.getAdapter().getItem(0)).getTitleBrief());
		clickItem(list, 0);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivityIOS.class.getName(), intent.getComponent().getClassName());
		// The replay must carry asset m05, the asset behind the 追光 row listed just above.
		assertEquals("m05", ((PlayerActivityIOS.VideoInfo) intent.getSerializableExtra("VIDEO_INFO")).movieInfo.getAssetId());
	}
}
