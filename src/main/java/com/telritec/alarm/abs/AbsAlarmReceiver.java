/*
 * Routes alarm broadcasts to the AlarmService that handles the same bean type, then to subclass
 * handling. A static map keyed by bean class name holds the services: AlarmService's constructor
 * registers itself and release unregisters it. When a broadcast arrives, onReceive finds the
 * subclass's type argument by reflection. It then has the matching service drop the fired bean
 * through removeTop, which also schedules the next one, and only after that calls dealAlarm.
 */
package com.telritec.alarm.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * AbsAlarmReceiver 主要是与AlarmService合力完成闹钟及提醒事项的广播接收器。与AlarmService唯一关联，接收AlarmService 的管理器所发出的广播，并非用于直接接收系统的时钟的广播。
 * <b>注意：AbsAlarmReceiver必须在清单文件中注册后才能正常使用</b>，子类实现时首先必须采用泛型规定与哪一个AlarmService关联，否则无法正常工作。<p>
 * 所采用泛型即为与AbsAlarmReceiver关联的AlarmService所使用的泛型类型。<p>
 */
public abstract class AbsAlarmReceiver<T extends AbsAlarmBean>
		extends BroadcastReceiver {
	// 按闹钟数据类型名保存已注册的AlarmService
	@SuppressWarnings("rawtypes")
	private static Map<String, AlarmService<? extends AbsAlarmBean>> map = new HashMap<String, AlarmService<? extends AbsAlarmBean>>();


	public abstract void dealAlarm(Context context, Intent intent);

	/**
	 * 此方法已被声明为final型，请覆写{@link #dealAlarm(Context, Intent)}接口处理逻辑，以防止<p>
	 * 意外删除掉{@link AlarmService#removeTop()}导致的函数失效<p>
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		// The concrete receiver must directly extend AbsAlarmReceiver with a concrete bean class;
		// otherwise no type argument is found and only an error is logged.
		Type type = getClass().getGenericSuperclass();
		Class<T> tmpCls = null;

		if (type instanceof ParameterizedType) {
			tmpCls = (Class<T>) ((ParameterizedType) type)
					.getActualTypeArguments()[0];
		}
		if (tmpCls == null) {
			Log.e("AbsAlarmReceiver", "ERROR : CANNOT find a matched broadcastreceiver!!!");
		} else {
			AlarmService<? extends AbsAlarmBean> as = map.get(tmpCls.getName());
			if (as != null) {
				as.removeTop();
				// The extra was stored by AlarmService.updateAlarm under the bean's runtime class
				// name.
				Log.i("AbsAlarmReceiver", intent.getSerializableExtra(tmpCls.getName()).toString());
				dealAlarm(context, intent);
			}else{
				map.remove(tmpCls.getName());
			}
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void registerService(AlarmService<? extends AbsAlarmBean> alarmService){
		// Registration needs the service's class to extend AlarmService with a concrete type
		// argument, for example an anonymous subclass. A plain AlarmService has Object as its
		// generic superclass, so only the error is logged. A later service for the same bean type
		// replaces the earlier one.
		Type type = alarmService.getClass().getGenericSuperclass();
		Class<? extends AlarmService> tmpCls = null;

		if (type instanceof ParameterizedType) {
			tmpCls = (Class<? extends AlarmService>) ((ParameterizedType) type)
					.getActualTypeArguments()[0];
		}
		if (tmpCls != null) {
			map.put(tmpCls.getName(), alarmService);
			Log.i("AbsAlarmReceiver", "register service <"+tmpCls.getName()+">");
		} else {
			Log.e("AbsAlarmReceiver", "ERROR : register service failed!!!");
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void unregisterService(AlarmService<? extends AbsAlarmBean> alarmService) {
		Type type = alarmService.getClass().getGenericSuperclass();
		Class<? extends AlarmService> tmpCls = null;

		if (type instanceof ParameterizedType) {
			tmpCls = (Class<? extends AlarmService>) ((ParameterizedType) type)
					.getActualTypeArguments()[0];
		}
		if (tmpCls != null) {
			// A service that a second registration replaced leaves its successor registered.
			if (map.get(tmpCls.getName()) == alarmService) {
				map.remove(tmpCls.getName());
			}
			Log.i("AbsAlarmReceiver", "unregister service <"+tmpCls.getName()+">");
		} else {
			Log.e("AbsAlarmReceiver", "ERROR : unregister service failed!!!");
		}
	}
	
	/**
	 * Drops every registration; broadcasts that still arrive then skip removeTop and dealAlarm.
	 */
	static void resetService(){
		map.clear();
	}
}
