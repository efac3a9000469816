package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.common.DataMovieInfo;

/**
 * One bookmark of json_mybookmark; id is what json_bookmark deletes.
 */
public class Bookmark {

	private int id;
	private DataMovieInfo MovieInfo;

	public int getId() {
		return id;
	}

	public DataMovieInfo getMovieInfo() {
		return MovieInfo;
	}
}
