/*
 * Drives TitleBarSound in a plain activity against the tv object. The sound button asks the TV for
 * its volume, and the reply of 30 lands in app.volume. The slider in the popup then sets the TV
 * volume to its progress, 55, which the tv object records.
 */
package com.syvovio.third.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.syvovio.third.TvTestBase;
import com.syvovio.third.service.MainService;
import com.telritec.ott.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TitleBarSoundTest extends TvTestBase {

	@Test
	public void theVolumeButtonReadsTheTvVolumeAndTheSliderSetsIt() throws Exception {
		connect();
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TitleBarSound bar = new TitleBarSound(activity);
		bar.init("音乐分享");
		activity.setContentView(bar);

		bar.findViewById(com.telritec.ott.data.R.id.sound).performClick();
		assertTrue(tv.awaitCommand("MEDIA:GET_VOLUME", 3000));
		// The volume reply arrives after the command, so app.volume is polled.
		waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				return app.volume == 30;
			}
		});

		// The slider lives in the popup the sound button opened, which is the latest popup window.
		VerticalSeekBar slider = (VerticalSeekBar) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.vseekbar);
		slider.setProgress(55);
		assertTrue(tv.awaitCommand("MEDIA:SET_VOLUME:55", 3000));
		assertEquals(55, tv.getVolume());
		service.destroy();
	}
}
