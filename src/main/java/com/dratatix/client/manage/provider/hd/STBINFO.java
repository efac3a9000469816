package com.dratatix.client.manage.provider.hd;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * HD contract with its own authority, table, MIME subtype and permission names, separate from the
 * t_stb contract.
 */
public class STBINFO {

	/**
	 * URI of the t_stb_hd table, used for all operations on the set-top box
	 * records
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + STBINFO.AUTHORITY + "/" + "t_stb_hd");

	public static final String AUTHORITY = "com.dratatix.client.manage.hd.StbProvider";

	/**
	 * The MIME type of {@link #CONTENT_URI} providing a directory of set-top boxes.
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.ott.client.hd.stbinfo";

	/**
	 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single set-top box.
	 */
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.ott.client.hd.stbinfo";
	public static final String readPermission = "com.telritec.ott.hd.permission.READ_STB";
	public static final String writPermission = "com.telritec.ott.hd.permission.WRITE_STB";
}
