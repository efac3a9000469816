/*
 * Base type for alarm beans, which sort by compareTo and give their wall-clock trigger time in
 * milliseconds through getValidTime.
 */
package com.telritec.alarm.abs;

import java.io.Serializable;

/**
 * 日程及闹钟数据类的基类，用于统一AlarmService的管理。
 */
public abstract class AbsAlarmBean implements Comparable<AbsAlarmBean>, Serializable{
	private static final long serialVersionUID = 157736401312172650L;


	@Override
	public abstract int compareTo(AbsAlarmBean another);
	
	public abstract long getValidTime();
}
