/*
 * Plain record of one local order: an order-time string, an int subscription flag and the movie
 * details. Each value is stored exactly as given, with no validation or conversion.
 */
package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.common.DataMovieInfo;

public class LocalOrderRecord {
	
	private String ts;				   //订购时间
	private int    sub_flag;			   //订阅标识
	private DataMovieInfo movie_info;  //影片信息
	
	/**
	 * Leaves every field at its default, meaning null time and movie and a zero flag, until the
	 * setters fill them.
	 */
	public LocalOrderRecord()
	{
		
	}
	
	public String getTs()
	{
		return ts;
	}
	
	public void setTs(String ts) 
	{
		this.ts = ts;
	}

	public int getSub_flag() 
	{
		return sub_flag;
	}

	public void setSub_flag(int sub_flag) 
	{
		this.sub_flag = sub_flag;
	}

	public DataMovieInfo getMovie_info() 
	{
		return movie_info;
	}

	public void setMovie_info(DataMovieInfo movie_info) 
	{
		this.movie_info = movie_info;
	}
	

}
