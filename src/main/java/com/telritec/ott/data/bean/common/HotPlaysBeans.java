/*
 * Extends MessageCode with a list of NodeMovie entries, readable and replaceable through one
 * getter and setter pair.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

public class HotPlaysBeans extends MessageCode {

	private List<NodeMovie> ListOfNodeMovie;

	public List<NodeMovie> getListOfNodeMovie() {
		return ListOfNodeMovie;
	}

	public void setListOfNodeMovie(List<NodeMovie> listOfNodeMovie) {
		ListOfNodeMovie = listOfNodeMovie;
	}
}
