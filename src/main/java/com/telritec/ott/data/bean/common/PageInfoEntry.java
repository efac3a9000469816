package com.telritec.ott.data.bean.common;

/**
 * Paging of a list reply (key PageInfo).
 */
public class PageInfoEntry {

	private int totalPage;
	private int currentPage;

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}
}
