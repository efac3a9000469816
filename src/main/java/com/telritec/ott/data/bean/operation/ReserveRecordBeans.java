/*
 * Carries one page of reservation records, a ReserveInfo list with its PageInfoEntry, next to the
 * inherited message code, through plain accessors.
 */
package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.PageInfoEntry;

import java.util.List;

public class ReserveRecordBeans extends MessageCode {

	private PageInfoEntry pageInfo;
	
	private List<ReserveInfo> ListReserveInfo;


	
	/**
	 * The accessors say ListOfReserveRecord while the field is ListReserveInfo. Bean-style tools
	 * see the first name, and field-based JSON mapping sees the second.
	 */
	public List<ReserveInfo> getListOfReserveRecord() {
		return ListReserveInfo;
	}

	public void setListOfReserveRecord(List<ReserveInfo> ListReserveInfo) {
		this.ListReserveInfo = ListReserveInfo;
	}


	public PageInfoEntry getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfoEntry pageInfo) {
		this.pageInfo = pageInfo;
	}
}
