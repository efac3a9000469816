/*
 * Response bean that extends MessageCode with page info and a list of NodeInfo entries, both held
 * as given through plain getters and setters.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

public class ListChannelBeansNew extends  MessageCode{
	
	private PageInfoEntry PageInfo;
	private List<NodeInfo> NodeInfo;
	public PageInfoEntry getPageInfo() {
		return PageInfo;
	}
	public void setPageInfo(PageInfoEntry pageInfo) {
		PageInfo = pageInfo;
	}
	public List<NodeInfo> getNodeInfo() {
		return NodeInfo;
	}
	public void setNodeInfo(List<NodeInfo> nodeInfo) {
		NodeInfo = nodeInfo;
	}
	
	

}
