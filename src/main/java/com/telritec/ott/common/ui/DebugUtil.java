/*
 * Reads debug settings from an external properties file, which it looks for in a fixed order of
 * storage locations starting from the current platform, and keeps them in a static map. It also
 * reads a properties file from the app's assets, with its keys in upper case.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 
 * Description:程序外部配置工具类.<br>
 * <p>
 *		外部配置文件property和本地assets文件夹下的keyvalue文件均支持
 * </p>
 */
public class DebugUtil {
	
	private final static String TAG = "DebugUtil";
	/**
	 * 调试配置全局变量
	 */
	private static HashMap<String,String> paramMap;

	/**
	 * Rereads the file on every call.
	 */
	public static Map<String,String> getDebugConfig(){
		return getDebugConfig(true);
	}
	/**
	 * 读取调试配置信息
	 */
	public static Map<String,String> getDebugConfig(boolean isReRead){
		// With isReRead false, the cached map is returned if one exists. A reread swaps in a new
		// map, so maps returned earlier keep their old contents.
		if(paramMap == null || isReRead){
			paramMap = new HashMap<String,String>();
		}else{
			return paramMap;
		}
	
		File debugFile = getDebugFile();
			FileInputStream pInStream = null;
		try {
			if(debugFile!=null && debugFile.exists()){
				Log.d(TAG, "getDebugConfig " + debugFile.getAbsolutePath());
				pInStream = new FileInputStream(debugFile);
				Properties p = new Properties();
				p.load(pInStream);
				Set<Object> props = p.keySet();
				for (Object prop : props) {
					String key = (String) prop;
					String value = (String) p.get(key);
					// Entries with empty values are skipped, and values are trimmed but keys are
					// not.
					if (value != null && !"".equals(value)) {
						paramMap.put(key, value.trim());
						Log.d(TAG, key + " = " + value.trim());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(pInStream!=null){
				try {
					pInStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return paramMap;
	}

	/**
	 * 获取调试文件，可能在有U盘情况可在挂接目录下，否则从sd或者本地目录
	 */
	private static File getDebugFile() {
		File f = null;
		PlatformUtils.PlatForm platform = PlatformUtils.getPlatform();
		if(PlatformUtils.PlatForm.hisense.equals(platform)){
			f = new File("mnt/sdcard/debug_config.properties");
		}else if(PlatformUtils.PlatForm.skyworth.equals(platform)){
			f = new File("/mnt/usb/sda1/debug_config.properties");
			if(!f.exists()){
				f = new File("mnt/sdcard/debug_config.properties");
			}
		}else if(PlatformUtils.PlatForm.hisi.equals(platform)){
			f = new File("mnt/sda/sda1/debug_config.properties");
		}else if(PlatformUtils.PlatForm.jiuzhou.equals(platform)){
			f = new File("mnt/sda/sda1/debug_config.properties");
		}else if(PlatformUtils.PlatForm.mstar.equals(platform)){
			f = new File("mnt/usb/sda1/debug_config.properties");
		}else{
			f = new File("mnt/sda/sda1/debug_config.properties");
		}


		//如果没有usb分区，使用sdcard
		if(f==null || !f.exists()){
			f = new File("mnt/sdcard/debug_config.properties");
		}

		//如果没有sdcard，使用本地文件
		if(f==null || !f.exists()){
			f = new File("data/data/com.telritec.service.upgrade/files/debug_config.properties");
		}
		return f;
	}

	/**
	 * Properties.load decodes as ISO-8859-1, so the bytes are decoded again as UTF-8 to recover
	 * UTF-8 text. Keys that differ only in case collapse into one upper-case key, and which value
	 * wins depends on the unspecified order of keySet. Any failure is printed and the partial map
	 * is returned.
	 */
	public static Map<String, String> getKeyValue(Context context, String fileName) {
		Map<String, String> keyValue = new HashMap<String, String>();
		InputStream assetStream = null;
		try {
			Properties p = new Properties();
			assetStream = context.getResources().getAssets().open(fileName);
			p.load(assetStream);
			Set keySet = p.keySet();
			Log.i(TAG, "~" + keySet.toString());
			for(Iterator it = keySet.iterator();it.hasNext();){
				String key = (String) it.next();
				String value = (String) p.get(key);
				value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
				value = value.trim();
				if(value!=null && !"".equals(value)){
					keyValue.put(key.toUpperCase(), value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			Log.i(TAG, "~" + keyValue.toString());
			if(assetStream!=null){
				try {
					assetStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return keyValue;
	}

	public static void main(String[] args) {
		Map<String,String> debugMap = getDebugConfig();
		System.out.println(debugMap.get("AAA_AUTH_URL"));
	}
}
