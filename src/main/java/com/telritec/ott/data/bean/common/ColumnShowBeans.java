/*
 * Carries one page of column nodes, a list of NodeInfo entries that may nest further entries, plus
 * a PageInfoEntry, alongside MessageCode's fields.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

public class ColumnShowBeans extends MessageCode {
	private List<NodeInfo> NodeInfo;
	private PageInfoEntry PageInfo;
	
	public List<NodeInfo> getNodeInfo() {
		return NodeInfo;
	}

	public void setNodeInfo(List<NodeInfo> nodeInfo) {
		NodeInfo = nodeInfo;
	}

	public PageInfoEntry getPageInfo() {
		return PageInfo;
	}

	public void setPageInfo(PageInfoEntry pageInfo) {
		PageInfo = pageInfo;
	}

}
