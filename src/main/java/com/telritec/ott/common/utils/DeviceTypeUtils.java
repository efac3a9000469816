/*
 * Derives a device type code from the application's package name.
 */
package com.telritec.ott.common.utils;

import com.telritec.ott.common.app.AvitApplication;

/**
 * 设备类型
 * 
 */
public class DeviceTypeUtils {

	private final static String PHONE = "phone";
	private final static String PAD = "pad";
	/**
	 * 获取设备类型
	 */
	public static String getDeviceType() {
		String deviceType;
		// A package name containing "pad" yields "3" and any other name yields "2"; the match is
		// case-sensitive.
		if(AvitApplication.getAppInstance().getPackageName().contains(PAD)){
			// 手机：2，平板：3
			deviceType = "3";
		}else{
			deviceType = "2";
		}
		return deviceType;
	}
	
}
