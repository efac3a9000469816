/*
 * Identifies the device platform from Build.BRAND and Build.MANUFACTURER, and derives the smart
 * card type from it. getPlatform tests brand and manufacturer strings in a fixed order and returns
 * the first match, or unknown. getSmartCardType and isPlatForm build on getPlatform, while isThis
 * tests one platform's strings directly. printAndroidProp only logs build properties.
 */
package com.telritec.ott.common.ui;

import android.os.Build;
import android.util.Log;

public class PlatformUtils {

	public static enum PlatForm  {
		skyworth,
		hisense,
		hisi,
		jiuzhou,
		hisi_v200,
		mstar,
		unknown
	}

	public static enum SmartCardType {
		CI,
		CA,
		unknown
	}


	private static final String TAG = "PlatformUtils";

	/**
	 * 根据设备的品牌和厂商判断当前平台
	 */
	public static PlatForm getPlatform() {
		// The order settles overlaps: a device with brand HiSTBAndroidV5 and manufacturer JIUZHOU
		// gives hisi_v200, and a Skyworth brand with a Hisense manufacturer gives skyworth. Only
		// the MStar comparison ignores case.
		return "HiSTBAndroidV5".equals(Build.BRAND)?
				PlatForm.hisi_v200 :
				"JIUZHOU".equals(Build.MANUFACTURER) ?
				PlatForm.jiuzhou :
				"Skyworth".equals(Build.BRAND) ?
						PlatForm.skyworth :
						"MStar".equalsIgnoreCase(Build.BRAND) ?
								PlatForm.mstar :
								"HiAndroid".equals(Build.BRAND) ?
										PlatForm.hisi :
										"Hisense".equals(Build.MANUFACTURER)?
												PlatForm.hisense :
												PlatForm.unknown;
	}

	public static boolean isPlatForm(PlatForm platform) {
		return getPlatform().equals(platform);
	}

	/**
	 * 释放系统资源
	 */
	public static boolean releaseResourse() {
		return false;
	}

	/**
	 * Each branch tests only its own strings plus the exclusions written into it, so the result
	 * can differ from getPlatform: a Skyworth-brand, Hisense-made device gives skyworth from
	 * getPlatform but tests true for hisense here. mstar and unknown always return false.
	 */
	public static boolean isThis(PlatForm plat) {
		if (PlatForm.hisi_v200 == plat) {
			return "HiSTBAndroidV5".equals(Build.BRAND);
		} else if (PlatForm.jiuzhou == plat) {
			return  !"HiSTBAndroidV5".equals(Build.BRAND) && "JIUZHOU".equals(Build.MANUFACTURER);
		} else if (PlatForm.hisense == plat) {
			return  "Hisense".equals(Build.MANUFACTURER);
		} else if (PlatForm.skyworth == plat) {
			return "Skyworth".equals(Build.BRAND);
		} else if (PlatForm.hisi == plat) {
			return   !"JIUZHOU".equals(Build.MANUFACTURER) && "HiAndroid".equals(Build.BRAND);
		}
		return false;
	}

	/**
	 * PlatForm.hisense 平台为CI，否则为CA
	 */
	public static SmartCardType getSmartCardType() {
		PlatForm platForm = getPlatform();
		// unknown and every platform other than hisense map to CA.
		return PlatForm.hisense == platForm ? SmartCardType.CI : SmartCardType.CA;
	}

	/**
	 * 打印相关属性
	 */
	public static void printAndroidProp() {
		String MODEL = Build.MODEL;
		String PRODUCT = Build.PRODUCT;
		String RADIO = Build.RADIO;
		String SERIAL = Build.SERIAL;
		String TAGS = Build.TAGS;
		long   TIME = Build.TIME;
		String TYPE = Build.TYPE;
		String USER = Build.USER;
		String BOARD = Build.BOARD;
		String BOOTLOADER = Build.BOOTLOADER;
		String BRAND = Build.BRAND;
		String CPU_ABI = Build.CPU_ABI;
		String CPU_ABI2 = Build.CPU_ABI2;
		String DEVICE = Build.DEVICE;
		String DISPLAY = Build.DISPLAY;
		String FINGERPRINT = Build.FINGERPRINT;
		String HARDWARE = Build.HARDWARE;
		String HOST = Build.HOST;
		String ID = Build.ID;
		String MANUFACTURER = Build.MANUFACTURER;

		// Every line is logged under the tag prop, not TAG.
		Log.i("prop", "MODEL " + MODEL);
		Log.i("prop", "PRODUCT " + PRODUCT);
		Log.i("prop", "RADIO " + RADIO);
		Log.i("prop", "SERIAL " + SERIAL);
		Log.i("prop", "TAGS " + TAGS);
		Log.i("prop", "TIME " + TIME);
		Log.i("prop", "TYPE " + TYPE);
		Log.i("prop", "USER " + USER);
		Log.i("prop", "BOARD " + BOARD);
		Log.i("prop", "BOOTLOADER " + BOOTLOADER);
		Log.i("prop", "BRAND " + BRAND);
		Log.i("prop", "CPU_ABI" + CPU_ABI);
		Log.i("prop", "CPU_ABI2 " + CPU_ABI2);
		Log.i("prop", "DEVICE " + DEVICE);
		Log.i("prop", "DISPLAY " + DISPLAY);
		Log.i("prop", "FINGERPRINT " + FINGERPRINT);
		Log.i("prop", "HARDWARE " + HARDWARE);
		Log.i("prop", "HOST " + HOST);
		Log.i("prop", "ID " + ID);
		Log.i("prop", "MANUFACTURER " + MANUFACTURER);
	}

}
