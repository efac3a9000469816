/*
 * Caches string data in app-private files with a one-hour lifetime, keyed by arbitrary strings.
 * saveData and getData both hash the key with stringToMD5 and add .txt through keyToFileName, so
 * the same key always maps to the same file. getData checks isCacheDataFailure first and returns
 * null for a missing or stale file. clearAllCache removes the files in bulk.
 */
package com.telritec.ott.data.utils;

import android.content.Context;
import android.util.Log;

import com.telritec.ott.common.app.AvitApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.apache.http.util.EncodingUtils;

/**
 * 缓存Url数据工具
 */
public class UrlDataCacheTools {

	private static UrlDataCacheTools INSTANCE = new UrlDataCacheTools();

	public static UrlDataCacheTools getInstance() {
		return INSTANCE;
	}

	private static final String LOG_TAG = "UrlDataCacheTools";

	/**
	 * 缓存时间1小时
	 */
	private static final int CACHE_TIME = 60 * 60 * 1000;

	/**
	 * 字符编码
	 */
	public static final String ENCODING = "UTF-8";

	private Context mContext = AvitApplication.getAppInstance();

	private UrlDataCacheTools() {
	}

	/**
	 * 保存数据
	 * @param key
	 * @param data
	 * @return
	 */
	public boolean saveData(String key, String data) {
		String fileName = keyToFileName(stringToMD5(key));
		FileOutputStream fout = null;
		// Writing to an existing name replaces its content. This also updates its modified time,
		// so the one-hour lifetime starts again.
		try {
			// 获取上下文对象openFileOutput(文件名，操作模式).文件名不能包含绝对路径，因为所有的文件都只能保存到data/data/<package name>/files目录下。
			fout = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] bytes = data.getBytes();
			fout.write(bytes); // 字节数组写到流中
			fout.flush(); // 刷新缓冲区

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(LOG_TAG, e.toString());
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	/**
	 * 获取数据
	 * @param key
	 * @return
	 */
	public String getData(String key) {
		String fileName = keyToFileName(stringToMD5(key));
		// Stale files are only ignored here, not deleted; a later saveData overwrites them.
		if (isCacheDataFailure(fileName)) {
			return null;
		}
		FileInputStream fin = null;
		try {
			fin = mContext.openFileInput(fileName);
			// 获取文件长度
			int lenght = fin.available();
			byte[] buffer = new byte[lenght];
			fin.read(buffer);
			// 将byte数组用UTF-8编码并转换为字符串
			String content = EncodingUtils.getString(buffer, ENCODING);
			Log.v(LOG_TAG, "content:" + content);
			return content;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fin.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 将源字符串转成MD5字符串
	 * @param string
	 * @return
	 */
	public String stringToMD5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Pads bytes below 0x10 with a leading zero so that each byte gives two hex digits.
			// For example, 0x0A becomes "0a", and a 16-byte digest gives 32 characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

	/**
	 * 判断缓存是否失效
	 * @param fileName
	 * @return
	 */
	private boolean isCacheDataFailure(String fileName) {
		File data = mContext.getFileStreamPath(fileName);
		// A file is expired when it is missing or was last modified more than CACHE_TIME ago. At
		// exactly 3,600,000 ms the strict comparison still counts it as valid.
		return !data.exists() || (System.currentTimeMillis() - data.lastModified() > CACHE_TIME);
	}

	/**
	 * 把key转成文件名
	 * @param key
	 * @return
	 */
	private String keyToFileName(String key) {
		// txt格式
		return key + ".txt";
	}

	/**
	 * 清除文件缓存
	 */
	public void clearAllCache() {
		File file = mContext.getFilesDir();
		File[] files = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Matches every regular file ending in .txt in the files directory, including
				// files that saveData did not write.
				return pathname.isFile() && pathname.getPath().endsWith(".txt");
			}
		});
		for (File f : files) {
			f.delete();
		}
	}

}
