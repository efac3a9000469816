package com.telritec.ott.data.bean.common;

import java.util.List;

/**
 * One node's movies in a json_get_content reply (ListOfNodeMovie).
 */
public class NodeMovie {

	private int nodeId;
	private List<DataMovieInfo> ListOfMovie;

	public int getNodeId() {
		return nodeId;
	}

	public List<DataMovieInfo> getListOfMovie() {
		return ListOfMovie;
	}
}
