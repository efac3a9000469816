/*
 * Holds one picture's path, ids, name, thumbnail and orientation as plain fields set by its
 * producer.
 */
package com.syvovio.third.domain;

import android.graphics.Bitmap;

/**
 * 媒体库中的一张图片。
 */
public class Image {

	private String mGroupId;
	private String mUrl;
	private String mName;
	private String mFileId;
	private Bitmap mThumb;
	/**
	 * ImageViewAdapter parses this with Integer.parseInt and rotates by it; an unparsable value
	 * means no rotation.
	 */
	private String mOrient;// EXIF 旋转角度：0/90/180/270

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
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

	public Bitmap getThumb() {
		return mThumb;
	}

	public void setThumb(Bitmap thumb) {
		mThumb = thumb;
	}

	public String getOrient() {
		return mOrient;
	}

	public void setOrient(String orient) {
		mOrient = orient;
	}
}
