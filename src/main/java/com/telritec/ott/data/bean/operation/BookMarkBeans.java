/*
 * Holds one page of bookmarks returned alongside the inherited message code. It keeps the Bookmark
 * list and a PageInfoEntry describing that page, and both are set and read only through plain
 * accessors.
 */
package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.PageInfoEntry;

import java.util.List;

public class BookMarkBeans extends MessageCode {
	
	private List<Bookmark> ListOfBookmark;

	private PageInfoEntry PageInfo;

	public List<Bookmark> getListOfBookmark() {
		return ListOfBookmark;
	}

	public void setListOfBookmark(List<Bookmark> listOfBookmark) {
		ListOfBookmark = listOfBookmark;
	}

	public PageInfoEntry getPageInfo() {
		return PageInfo;
	}

	public void setPageInfo(PageInfoEntry pageInfo) {
		PageInfo = pageInfo;
	}
}
