/*
 * Extends MessageCode with a list of OrderRecord entries and a PageInfoEntry. The two are stored
 * separately, and nothing in this class ties the page info to the list's contents.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

public class OrderRecordBeans extends MessageCode {

	private List<OrderRecord> ListOfOrderRecord;

	private PageInfoEntry PageInfo;

	public List<OrderRecord> getListOfOrderRecord() {
		return ListOfOrderRecord;
	}

	public void setListOfOrderRecord(List<OrderRecord> ListOfOrderRecord) {
		this.ListOfOrderRecord = ListOfOrderRecord;
	}

	public PageInfoEntry getPageInfo() {
		return PageInfo;
	}

	public void setPageInfo(PageInfoEntry PageInfo) {
		this.PageInfo = PageInfo;
	}

}
