/*
 * Wraps one page of ordered-program results, with PageInfo holding the paging data and NodeInfo
 * the list of MyPlayInfoNew entries, both set and read through plain accessors.
 */
package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.PageInfoEntry;

import java.util.List;

public class PlayListBeansNew extends MessageCode {
	private PageInfoEntry PageInfo;
	private List<MyPlayInfoNew> NodeInfo;
	
	public PageInfoEntry getPageInfo() {
		return PageInfo;
	}
	public void setPageInfo(PageInfoEntry pageInfo) {
		PageInfo = pageInfo;
	}
	public List<MyPlayInfoNew> getNodeInfo() {
		return NodeInfo;
	}
	public void setNodeInfo(List<MyPlayInfoNew> nodeInfo) {
		NodeInfo = nodeInfo;
	}
}
