/*
 * Receives reservation alarms and owns one shared AlarmService. dealAlarm takes the ReserveInfo
 * from the intent extra keyed by the ReserveInfo class name and posts it to InnerHandler, which
 * shows the reminder dialog. registerReceiver installs a new AlarmService bound to this receiver
 * class, and unregisterReceiver clears it. setAlarmService clears and releases the old service
 * before it stores the new one.
 */
package com.telritec.ott.live.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.telritec.alarm.abs.AbsAlarmReceiver;
import com.telritec.alarm.abs.AlarmService;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.log.AvitLog;

public class ReserveReceiver extends AbsAlarmReceiver<ReserveInfo>{

	public final static String LOG_TAG = "ReserveReceiver";
	private static AlarmService<ReserveInfo> mAlarmService = null;
	private static ReserveReceiver mReserveReceiver = null;
	
	private InnerHandler handler = new InnerHandler();

	@Override
	public void dealAlarm(Context context, Intent intent) {
		/* 0, 构造Handler处理消息 */
		handler.setContext(context);
		// InnerHandler ignores the what code, so 0x1001 only tags the message.
		Message msg = Message.obtain(handler, 0x1001);
		msg.obj = intent.getSerializableExtra(ReserveInfo.class.getName());
		msg.sendToTarget();
	}
	
	/**
	 * Throws when no service is registered, so every caller must catch the exception.
	 */
	public static AlarmService<ReserveInfo> getAlarmService() throws Exception{
		if(mAlarmService==null)
			throw new Exception("AlarmService is null");
		return mAlarmService;
	}
	
	public static void setAlarmService(AlarmService<ReserveInfo> alarmService){
		// Clearing the old service's alarms before releasing it stops stale reminders from firing
		// after a swap or an unregister.
		if(mAlarmService != null){
			mAlarmService.clearAlarm();
			mAlarmService.release();
			mAlarmService = null;
		}
		mAlarmService = alarmService;
	}
	
	public static ReserveReceiver registerReceiver(Context context){
		AvitLog.i(LOG_TAG, "registerReceiver");
		setAlarmService(new AlarmService<ReserveInfo>(context,ReserveReceiver.class){});
		return mReserveReceiver;
	}
	
	public static void unregisterReceiver(Context context){
		try {
			AvitLog.i(LOG_TAG, "unregisterReceiver");
			setAlarmService(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
