/*
 * Extends MessageCode with a list of ColumnsInfo entries and an allCount total.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

public class SearchColumnsBeans extends MessageCode {

	private List<ColumnsInfo> ListOfColumns;

	/**
	 * allCount is set on its own and is not derived from the list, so it can differ from
	 * ListOfColumns.size().
	 */
	private int allCount;

	public List<ColumnsInfo> getListOfColumns() {
		return ListOfColumns;
	}

	public void setListOfColumns(List<ColumnsInfo> ListOfColumns) {
		this.ListOfColumns = ListOfColumns;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

}
