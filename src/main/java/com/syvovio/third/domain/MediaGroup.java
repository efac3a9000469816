/*
 * Holds one media group: the first file's path and id, the group's name, its file count, actors
 * and a thumbnail, all set one by one through setters.
 */
package com.syvovio.third.domain;

import android.graphics.Bitmap;

/**
 * 一个媒体分组（图片/视频文件夹或音乐专辑）：分组的首个文件、名称和文件数。
 */
public class MediaGroup {

	private String mGroupId;
	private String mUrl;// 文件绝对路径
	private String mName;
	private String mFileId;
	/**
	 * The number of files in the group; it stays 0 until setNum is called.
	 */
	private int mNum;
	private String mActors;
	private Bitmap mThumb;

	public String getGroupId() {
		return mGroupId;
	}

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getFileId() {
		return mFileId;
	}

	public void setFileId(String fileId) {
		mFileId = fileId;
	}

	public int getNum() {
		return mNum;
	}

	public void setNum(int num) {
		mNum = num;
	}

	public void setActors(String actors) {
		mActors = actors;
	}

	public Bitmap getThumb() {
		return mThumb;
	}

	public void setThumb(Bitmap thumb) {
		mThumb = thumb;
	}
}
