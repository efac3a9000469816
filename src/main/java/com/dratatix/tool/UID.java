/*
 * Reads telephony, Wi-Fi, secure-settings and build properties, prints them as a report to
 * standard output, and hashes four of them into an uppercase UUID string. The other static methods
 * each return one piece of the same kind of data. In getUID, a missing device ID or serial falls
 * back to ANDROID_ID, and a missing MAC falls back to the serial.
 */
package com.dratatix.tool;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dratatix.client.manage.R;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

/**
 * 获取设备信息
 */
public class UID {
	/**
	 * 获取设备信息，并生成UUID
	 * 
	 * @param context
	 * @return
	 */
	public static String getUID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer sb = new StringBuffer();
		// 获取IMEI号
		String deviceID = tm.getDeviceId();
		sb.append("deviceID : ").append(deviceID).append("\n");
		sb.append("DeviceSoftwareVersion : ").append(tm.getDeviceSoftwareVersion()).append("\n");
		// A null subscriber ID is shown as empty text, while the other null values are appended as
		// the word null.
		sb.append("SubscriberId : ").append(tm.getSubscriberId() == null ? "" : tm.getSubscriberId()).append("\n");
		sb.append("PhoneType : ").append(tm.getPhoneType()).append("\n");
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		sb.append("mac : ").append(mac).append("\n");
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		sb.append("androidId : ").append(androidId).append("\n\n");
		
		sb.append("DEVICE : ").append(Build.DEVICE).append("\n");
		sb.append("BRAND : ").append(Build.BRAND).append("\n");
		sb.append("HARDWARE : ").append(Build.HARDWARE).append("\n");
		sb.append("MANUFACTURER : ").append(Build.MANUFACTURER).append("\n");
		sb.append("BOARD : ").append(Build.BOARD).append("\n");
		sb.append("BOOTLOADER : ").append(Build.BOOTLOADER).append("\n");
		sb.append("CPU_ABI : ").append(Build.CPU_ABI).append("\n");
		sb.append("CPU_ABI2 : ").append(Build.CPU_ABI2).append("\n");
		sb.append("DISPLAY : ").append(Build.DISPLAY).append("\n");
		sb.append("FINGERPRINT : ").append(Build.FINGERPRINT).append("\n");
		sb.append("ID : ").append(Build.ID).append("\n");
		sb.append("MODEL : ").append(Build.MODEL).append("\n");
		sb.append("PRODUCT : ").append(Build.PRODUCT).append("\n");
		sb.append("TAGS : ").append(Build.TAGS).append("\n");
		sb.append("USER : ").append(Build.USER).append("\n\n");
		
		sb.append("Build.VERSION.CODENAME : ").append(Build.VERSION.CODENAME).append("\n");
		sb.append("VERSION.INCREMENTAL : ").append(Build.VERSION.INCREMENTAL).append("\n");
		sb.append("VERSION.RELEASE : ").append(Build.VERSION.RELEASE).append("\n");
		sb.append("VERSION.SDK_INT : ").append(Build.VERSION.SDK_INT).append("\n\n");
		
		// Starts as null so that, if the reflective read fails, the fallback below substitutes
		// ANDROID_ID.
		String serial = null; 
		try {  
		    // 通过反射读取系统属性 ro.serialno
		    Class<?> c = Class.forName("android.os.SystemProperties");  
		    // SystemProperties is reached by reflection because it is not public SDK API. Any
		    // exception leaves serial null and skips its report line.
		    Method get = c.getMethod("get", String.class);  
		    // get is static, so the receiver passed to invoke is ignored.
		    serial = (String)get.invoke(c, "ro.serialno");  
		    sb.append("RO.SERIALNO : ").append(serial).append("\n");  
		} catch (Exception e) {  
		} 
		
		if (deviceID == null) {
			deviceID = androidId;
		}
		// The serial fallback must run before the MAC fallback, so that a missing MAC can inherit
		// ANDROID_ID through the serial.
		if (serial == null) {
			serial = androidId;
		}
		if (mac == null) {
			mac = serial;
		}
		
		// Each UUID half packs two 32-bit string hashes. The second hash is masked with
		// 0xFFFFFFFFL so its sign cannot spread: a hash of -1 widened without the mask would set
		// every bit and erase the high word.
		long id = (long) deviceID.hashCode() << 32 | (android.os.Build.MODEL.hashCode() & 0xFFFFFFFFL);
		long id2 = (long) serial.hashCode() << 32 | (mac.hashCode() & 0xFFFFFFFFL);
		UUID uuid = new UUID(id, id2);

		// Locale.ENGLISH keeps the uppercasing of the hex letters independent of the device's
		// default locale.
		String uid = uuid.toString().toUpperCase(Locale.ENGLISH);
		sb.append("generate UID : ").append(uid).append("\n\n");
		System.out.println(sb);
		return uid;
	}
	
	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getPhoneModel() {
		// Joins brand and model with a hyphen.
		return Build.BRAND + "-" + android.os.Build.MODEL;
	}
	
	/**
	 * 获取MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMACAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Same lookup as in getUID, but without its fallback.
		String mac = info.getMacAddress();
		return mac;
	}
	
	/**
	 * 获取操作系统版本
	 * 
	 * @return
	 */
	public static String getOSVersion(){
		return "android-" + Build.VERSION.RELEASE;
	}
	
	public static String getAppName(Context context){
		// Builds the label from the app_name resource followed by the package name in angle
		// brackets, such as Name<package>, and also prints it.
		StringBuffer sb = new StringBuffer(context.getResources().getString(R.string.app_name));
		sb.append("<").append(context.getPackageName()).append(">");
		System.out.println(sb);
		return sb.toString();
	}
}
