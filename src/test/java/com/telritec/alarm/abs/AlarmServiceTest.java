/*
 * Checks the reserve alarm service. Of three reserves, the one already past is dropped. A single
 * AlarmManager alarm is armed 3000 ms before the soonest start. Firing it removes that reserve and
 * arms the next one, and clearAlarm leaves nothing scheduled.
 */
package com.telritec.alarm.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.live.broadcast.ReserveReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	/**
	 * Builds a reserve on channel cctv1 whose begin time is formatted in local time with second
	 * precision.
	 */
	private static ReserveInfo reserve(String name, long begin) {
		EPGEventAttribute event = new EPGEventAttribute();
		event.setEventName(name);
		event.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(begin));
		ReserveInfo info = new ReserveInfo();
		info.setChannelCode("cctv1");
		info.setEpgAttribute(event);
		return info;
	}

	@Test
	public void armsTheNextReserveAndAfterItFiresTheOneAfter() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ReserveReceiver.registerReceiver(app);
		// a frame opened again registers anew, and the first service is released
		ReserveReceiver.registerReceiver(app);
		// Drops the milliseconds, so that the begin time formatted in seconds parses back to the
		// same instant: 12345678 ms becomes 12345000.
		long now = System.currentTimeMillis() / 1000 * 1000;
		List<ReserveInfo> list = new ArrayList<ReserveInfo>();
		// Added out of order (past, +2 h, +1 h), so arming the "sooner" one shows the service
		// picks the earliest and not the last added.
		list.add(reserve("past", now - 3600000));
		list.add(reserve("later", now + 7200000));
		list.add(reserve("sooner", now + 3600000));
		AlarmService<ReserveInfo> service = ReserveReceiver.getAlarmService();
		service.setAlarmList(list);

		// the past one is dropped, the soonest armed 3 s before its start
		assertEquals(2, service.getAlarmList().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(now + 3600000 - 3000, alarm.triggerAtTime);
		// Only one alarm is armed at a time.
		assertNull(alarms.getNextScheduledAlarm());

		// Fires the alarm by giving its saved PendingIntent intent to a new receiver. "sooner"
		// goes, "later" stays, and the next alarm is at +7200000 − 3000 ms.
		new ReserveReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		assertEquals(1, service.getAlarmList().size());
		assertEquals(now + 7200000 - 3000, alarms.getNextScheduledAlarm().triggerAtTime);

		// logging out clears the reminders
		service.clearAlarm();
		// peek leaves the shadow's list unchanged.
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
