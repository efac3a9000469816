package com.telritec.ott.data.bean.common;

/**
 * One column of json_get_search_columns and the count of its movies that match the search.
 */
public class ColumnsInfo {

	private int id;
	private String name;
	private int movieCount;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getMovieCount() {
		return movieCount;
	}
}
