/*
 * Wraps one channel for a message: a tag name, its ChannelAttribute and a list of per-date EPG
 * entries, alongside MessageCode's fields.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.io.Serializable;
import java.util.List;

public class ChannelBeans extends MessageCode implements Serializable{
	private String tagName;
	private ChannelAttribute tagAttribute;
	private List<EPGbyDate> ListOfDate;
	
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public ChannelAttribute getTagAttribute() {
		return tagAttribute;
	}
	public void setTagAttribute(ChannelAttribute tagAttribute) {
		this.tagAttribute = tagAttribute;
	}
	public List<EPGbyDate> getListOfDate() {
		return ListOfDate;
	}
	/**
	 * This List overload of setTagAttribute is the sole setter for ListOfDate; the other overload
	 * sets tagAttribute.
	 */
	public void setTagAttribute(List<EPGbyDate> ListOfDate) {
		this.ListOfDate = ListOfDate;
	}
	

}
