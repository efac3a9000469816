/*
 * Holds one video's group, path, size text, name, id, duration and thumbnail, set field by field.
 */
package com.syvovio.third.domain;

import android.graphics.Bitmap;

/**
 * 媒体库中的一个视频。
 */
public class Video {

	private String mGroupId;
	private String mUrl;
	/**
	 * The size is kept as text and only has a setter, so nothing here does arithmetic on it.
	 */
	private String mSize;
	private String mName;
	private String mFileId;
	private long mTime;// 时长，毫秒
	private Bitmap mThumb;

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setSize(String size) {
		mSize = size;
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

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	public Bitmap getThumb() {
		return mThumb;
	}

	public void setThumb(Bitmap thumb) {
		mThumb = thumb;
	}
}
