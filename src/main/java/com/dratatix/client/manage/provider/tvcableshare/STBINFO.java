package com.dratatix.client.manage.provider.tvcableshare;

import android.net.Uri;

/**
 * Defines the access permissions for the provider and the data provided
 * by the provider.
 * 定义关于设置的数据结构
 */
public class STBINFO{
	/**
	 * 写入权限定义<br>
	 * 其他程序如果匹配此权限,则可以掉用对此数据库进行写操作
	 */
	public static final String writPermission = "com.telritec.ott.tvcableshare.permission.WRITE_STB";
	/**
	 * 读取权限定义<br>
	 * 其他程序如果匹配此权限,则可以掉用对此数据库进行读操作
	 */
	public static final String readPermission = "com.telritec.ott.tvcableshare.permission.READ_STB";
	/**
	 * 唯一ID<br>
	 * 用于定义URI的权限域
	 */
	public static final String AUTHORITY = "com.dratatix.client.manage.tvcableshare.StbProvider";
	/**
	 * 内容类型 ： 数据集合
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ott.client.tvcableshare.stbinfo";
	/**
	 * 内容类型 ： 单条数据
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ott.client.tvcableshare.stbinfo";
	/**
	 * Uri配置<br>
	 * = "content://com.dratatix.client.manage.tvcableshare.StbProvider/t_stb_tvcableshare"
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_stb_tvcableshare");
}
