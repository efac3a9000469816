package com.dratatix.client.manage.provider;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Contract for StbProvider. AUTHORITY and the t_stb path must match the matcher there.
 */
public class STBINFO {

	/**
	 * URI of the t_stb table, used for all operations on the set-top box
	 * records
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + STBINFO.AUTHORITY + "/" + "t_stb");

	public static final String AUTHORITY = "com.dratatix.client.manage.StbProvider";

	/**
	 * The MIME type of {@link #CONTENT_URI} providing a directory of set-top boxes.
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.ott.client.stbinfo";

	/**
	 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single set-top box.
	 */
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.ott.client.stbinfo";
	public static final String readPermission = "com.telritec.ott.permission.READ_STB";
	public static final String writPermission = "com.telritec.ott.permission.WRITE_STB";
}
