package com.telritec.ott.live;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.live.activity.LiveFrameActivity;
import com.telritec.ott.live.fragment.phone.ChannelFragmentNew;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Waits for the live screens' loader threads, and lets the shadow media player open a stream only
 * when its server serves it, as a player does.
 */
public final class LiveTestSupport {

	private LiveTestSupport() {
	}

	/** Runs the main looper until the condition holds (the loaders finish on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** As in a new process: no FlyTV box is chosen yet (the provider keeps the first box it finds). */
	public static void forgetFlyTvBox() throws Exception {
		Field instance = FlyTVProvider.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** As in a new process: no box matched, and the grid's channels, chosen position and first activity (statics) cleared. */
	public static void newProcess() throws Exception {
		forgetFlyTvBox();
		new ChannelFragmentNew().clearChannel();
		ChannelFragmentNew.m_current_position = 0;
		ChannelFragmentNew.mActivity = null;
	}

	/** The FlyTV live entry, once its box is matched and the channel grid has loaded the portal channels. */
	public static LiveFrameActivity openLiveFrame() throws Exception {
		newProcess();
		final LiveFrameActivity activity = Robolectric.buildActivity(LiveFrameActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) activity.findViewById(R.id.gridView_channel);
				return grid.getAdapter().getCount() >= 4;
			}
		});
		return activity;
	}

	/** Taps a channel of the grid and returns the fragment that shows it. */
	public static Fragment openChannel(final LiveFrameActivity activity, int position) throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.gridView_channel);
		grid.performItemClick(null, position, position);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("EpgFragmentNew") != null;
			}
		});
		return activity.getSupportFragmentManager().findFragmentByTag("EpgFragmentNew");
	}

	/**
	 * Sets the default time zone so that it is about 09:00 here, before the last programmes of
	 * the day, whatever the hour of the run. Returns the zone it replaced.
	 */
	public static TimeZone morning() {
		TimeZone old = TimeZone.getDefault();
		int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
		int offset = ((9 - utcHour) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
		return old;
	}

	public static void playWhatIsServed() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				try {
					Field field = DataSource.class.getDeclaredField("dataSource");
					field.setAccessible(true);
					HttpURLConnection conn = (HttpURLConnection) new URL((String) field.get(source)).openConnection();
					int code = conn.getResponseCode();
					conn.disconnect();
					return code == 200 ? new ShadowMediaPlayer.MediaInfo(3600000, 0) : null;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
}
