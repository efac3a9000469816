/*
 * Exercises the phone live frame's guide against a stub portal and a stub FlyTV box. The tests
 * switch the day shown, follow a channel change made in full screen, and reserve a future
 * programme until its alarm opens the full-screen player. They also check that an unpaid channel
 * raises the pay dialog. Every test goes through openGuide, which opens the frame on a channel and
 * waits until the guide list has rows. setUp starts the portal and the box and stores the box's
 * address under SEARCH_ADDRESS, and tearDown stops both and restores the saved default zone.
 */
package com.telritec.ott.live.fragment.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.flytv.FlyTvConstant;
import com.telritec.ott.live.LiveTestSupport;
import com.telritec.ott.live.R;
import com.telritec.ott.live.activity.LiveFrameActivity;
import com.telritec.ott.live.activity.LiveFullPlayerActivityNew;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.dlg.ReserveDlgActivityIOS;
import com.telritec.ott.live.provider.EpgOperation;
import com.telritec.ott.stubs.FlyTvBox;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EpgFragmentNewTest {
	private PortalServer portal;
	private FlyTvBox box;
	private TimeZone zone;
	/**
	 * Set by openGuide, so it stays null until a test calls it.
	 */
	private LiveFrameActivity activity;

	@Before
	public void setUp() throws Exception {
		zone = LiveTestSupport.morning();
		portal = PortalTestSupport.startPortal();
		box = new FlyTvBox();
		box.start();
		// Written before any frame opens, so the box search reads this address.
		OptPreferences.getInstance().setString(FlyTvConstant.SEARCH_ADDRESS, FlyTvBox.ADDRESS);
		LiveTestSupport.playWhatIsServed();
	}

	@After
	public void tearDown() {
		box.stop();
		portal.stop();
		TimeZone.setDefault(zone);
	}

	/**
	 * Stores the new activity in the field before waiting, so callers can look up its views once
	 * this returns.
	 */
	private ListView openGuide(int position) throws Exception {
		activity = LiveTestSupport.openLiveFrame();
		LiveTestSupport.openChannel(activity, position);
		final ListView guide = (ListView) activity.findViewById(R.id.listView_epg);
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return guide.getAdapter().getCount() > 0;
			}
		});
		return guide;
	}

	@Test
	public void showsTheGuideOfTheChosenDay() throws Exception {
		final ListView guide = openGuide(0);
		assertEquals("CCTV-1", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		int today = new EpgOperation().getCurrentDayIndex();
		EPGEventAttribute first = (EPGEventAttribute) guide.getAdapter().getItem(0);
		// The served schedule for today starts at 00:00:00 on today's date and holds six entries.
		assertEquals(EpgOperation.getDateofWeekday(today) + " 00:00:00", first.getBeginTime());
		assertEquals(6, guide.getAdapter().getCount());

		// Picks a day three away from today, wrapping round the week: with today at index 5, (5 +
		// 3) % 7 is 1, so radio1 is clicked.
		final int day = (today + 3) % 7;
		((RadioButton) activity.findViewById(new int[] { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3,
				R.id.radio4, R.id.radio5, R.id.radio6 }[day])).performClick();
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The guide reloads asynchronously, so the wait ends only once the first entry
				// belongs to the picked day.
				return ((EPGEventAttribute) guide.getAdapter().getItem(0)).getBeginTime()
						.startsWith(EpgOperation.getDateofWeekday(day));
			}
		});
		assertEquals("朝闻天下", ((EPGEventAttribute) guide.getAdapter().getItem(1)).getEventName());

		// full screen, 东方卫视 chosen there, back: the guide follows it
		activity.findViewById(R.id.imageButton_fullscreen).performClick();
		Intent full = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Answers the full-screen activity as the player would, with result code 257 and
		// player_channel_srvId 201; the frame's title then switches to the channel with that id.
		shadowOf(activity).receiveResult(full, 257, new Intent().putExtra("player_channel_srvId", 201));
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "东方卫视".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
			}
		});
	}

	@Test
	public void reservedProgrammeRemindsAndOpensTheFullPlayer() throws Exception {
		PortalTestSupport.registerAndLogon();
		final ListView guide = openGuide(0);

		// 12:00 新闻三十分 is still to come
		guide.measure(0, 0);
		// Lays the list out so its rows exist as child views; without this getChildAt(2) would
		// return null.
		guide.layout(0, 0, 480, 800);
		View row = guide.getChildAt(2);
		assertEquals("12:00  新闻三十分", ((TextView) row.findViewById(R.id.textView_event_name)).getText().toString());
		row.findViewById(R.id.checkBox_alarm).performClick();

		final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE));
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return alarms.peekNextScheduledAlarm() != null;
			}
		});
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		String begin = EpgOperation.getDateofWeekday(new EpgOperation().getCurrentDayIndex()) + " 12:00:00";
		// The alarm is set three seconds before the programme: if 12:00:00 today parses to T
		// milliseconds in the default zone set up for the test, triggerAtTime must equal T minus
		// 3000, that is 11:59:57.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(begin).getTime() - 3000, alarm.triggerAtTime);
		assertTrue(((CheckBox) row.findViewById(R.id.checkBox_alarm)).isChecked());

		// the alarm fires: the reminder opens
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// Hands the PendingIntent's saved intent to the receiver directly, in place of the alarm
		// going off.
		new ReserveReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent reminder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReserveDlgActivityIOS.class.getName(), reminder.getComponent().getClassName());
		assertEquals("新闻三十分", ((ReserveInfo) reminder.getSerializableExtra("RESERVE_INFO")).getEpgAttribute().getEventName());

		// OK opens the full-screen player on the channel's stream
		final ReserveDlgActivityIOS dialog = Robolectric.buildActivity(ReserveDlgActivityIOS.class, reminder).setup().get();
		// The dialog is built from the reminder's own intent, so its text names the reserved
		// programme's channel.
		assertTrue(((TextView) dialog.findViewById(R.id.reserve_dialog_content)).getText().toString().contains("CCTV-1"));
		dialog.findViewById(R.id.buttonOk).performClick();
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(dialog).peekNextStartedActivity() != null;
			}
		});
		Intent player = shadowOf(dialog).getNextStartedActivity();
		assertEquals(LiveFullPlayerActivityNew.class.getName(), player.getComponent().getClassName());
		// The live URL is the portal prefix with "/asg?attribute=" swapped for
		// "/play/live/cctv1/index.m3u8". srvId 101 belongs to CCTV-1, just as 201 belonged to the
		// other channel in the first test.
		assertEquals(portal.getPrefix().replace("/asg?attribute=", "/play/live/cctv1/index.m3u8"), player.getStringExtra("live_url"));
		assertEquals(101, player.getIntExtra("player_channel_srvId", 0));
	}

	@Test
	public void unpaidChannelOffersThePayDialog() throws Exception {
		PortalTestSupport.registerAndLogon();
		// Opening the guide of the channel at position 1 is enough to raise the pay dialog for
		// this user.
		openGuide(1);
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof PayDialogIOS;
			}
		});
		final Dialog pay = ShadowDialog.getLatestDialog();
		// The dialog can appear before its tip text is filled, so the price is waited for on its
		// own.
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) pay.findViewById(R.id.tv_tips)).getText().toString().contains("1500");
			}
		});
	}
}
