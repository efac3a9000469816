package com.telritec.ott.common.utils;

import android.util.Log;

/**
 * 功能： 对于输入的版本进行识别 前提：每个单位都没有超过10，如A.B.C，则B和C均<10
 * 
 * 输入： String versioin 版本
 * 
 * 输出值 version对应的整数
 */
public class VersionToIntUtil {
	
	static final String LOG_TAG = "VersionToIntUtil";
	/**
	 * Parts are weighted from the last one by powers of 10, so "1.2.3" gives 3 + 2*10 + 1*100 =
	 * 123. Null gives 0. Parts that are not all digits are skipped and do not raise the
	 * multiplier.
	 */
	public static int versionToInt(String version) {
		int versionData = 0;
		if (version == null) {
			Log.v(LOG_TAG, "version is null");
		} else {
			String[] versionTemp = version.split("\\.");
			if (versionTemp.length != 0) {
				/*
				 * versionTemp[0]： A versionTemp[1]： B versionTemp[2]： C
				 */
				int multiple = 1; // 乘积因子
				for (int i = versionTemp.length - 1; i >= 0; i--) {
					String code = versionTemp[i].trim();
					Log.v(LOG_TAG, "code :" + code);
					if (code.length() != 0 && isNumeric(code)) {
						Log.v(LOG_TAG, "isNumeric :" + code);
						versionData = versionData
								+ Integer.parseInt(code) * multiple;
						Log.v(LOG_TAG, "versionData :" + versionData);
						multiple = multiple * 10;
					}
				}
			}

		}

		return versionData;

	}

	/**
	 * 功能： 对于输入的字符串进行识别，是不是为数字
	 * 
	 * 输入： String str 待识别的字符串
	 * 
	 * 输出值：boolean true，false
	 */
	public static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
