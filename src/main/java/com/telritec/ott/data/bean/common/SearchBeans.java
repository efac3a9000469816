/*
 * Extends MessageCode with a page of DataMovieInfo search results and its PageInfoEntry.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

public class SearchBeans extends MessageCode {

	private List<DataMovieInfo> ListOfSearchMovie;

	private PageInfoEntry PageInfo;

	/**
	 * The accessors are named ListOfMovieResult but read and write the ListOfSearchMovie field.
	 */
	public List<DataMovieInfo> getListOfMovieResult() {
		return ListOfSearchMovie;
	}

	public void setListOfMovieResult(List<DataMovieInfo> ListOfMovieResult) {
		this.ListOfSearchMovie = ListOfMovieResult;
	}

	public PageInfoEntry getPageInfo() {
		return PageInfo;
	}

	public void setPageInfo(PageInfoEntry PageInfo) {
		this.PageInfo = PageInfo;
	}

}
