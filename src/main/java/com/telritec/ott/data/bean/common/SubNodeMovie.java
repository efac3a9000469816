/*
 * Pairs a node id with a list of NodeInfo items; the constructor and setter store the given list
 * by reference.
 */
package com.telritec.ott.data.bean.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线节目---连续剧 的频道和分集对应
 */
public class SubNodeMovie {

	private String nodeId;
	private List<NodeInfo> ListOfMovie;
	
	
	/**
	 * Starts with an empty list, so getListOfMovie returns non-null until a setter replaces it.
	 */
	public SubNodeMovie(){
		ListOfMovie = new ArrayList<NodeInfo>();
	}
	
	public SubNodeMovie(String nodeId , List<NodeInfo> movie){
		this.nodeId = nodeId;
		this.ListOfMovie = movie;
	}
	
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public List<NodeInfo> getListOfMovie() {
		return ListOfMovie;
	}
	public void setListOfMovie(List<NodeInfo> listOfMovie) {
		ListOfMovie = listOfMovie;
	}
}
