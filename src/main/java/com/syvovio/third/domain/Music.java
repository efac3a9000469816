/*
 * Holds one track's group, path, title, actors, id, duration and play flag as plain fields filled
 * in by setters.
 */
package com.syvovio.third.domain;

/**
 * 媒体库中的一首音乐。
 */
public class Music {

	private String mGroupId;
	private String mUrl;
	private String mName;
	private String mActors;
	private String mFileId;
	private long mTime;// 时长，毫秒
	/**
	 * Any value other than 1 is treated as not playing; it defaults to 0.
	 */
	private int mIsPlay;// 1：正在播放

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	public String getUrl() {
		return mUrl;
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

	public String getActors() {
		return mActors;
	}

	public void setActors(String actors) {
		mActors = actors;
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

	public int getIsPlay() {
		return mIsPlay;
	}

	public void setIsPlay(int isPlay) {
		mIsPlay = isPlay;
	}
}
