/*
 * Serializable bean that pairs a tag name with an EPGEventAttribute holding the event's details.
 */
package com.telritec.ott.data.bean.common;

import java.io.Serializable;

public class EPGEvent implements Serializable {
	private String tagName;
	/**
	 * Created eagerly so that getTagAttribute returns a non-null object on a new event, unless
	 * setTagAttribute is later given null.
	 */
	private EPGEventAttribute tagAttribute = new EPGEventAttribute();

	public EPGEvent() {

	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public EPGEventAttribute getTagAttribute() {
		return tagAttribute;
	}

	public void setTagAttribute(EPGEventAttribute tagAttribute) {
		this.tagAttribute = tagAttribute;
	}
}
