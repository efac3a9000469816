/*
 * Extends MessageCode with a list of ChannelBeans that this class exposes through a getter only.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

public class ListChannelBeans extends MessageCode {

	private List<ChannelBeans> ListOfData;

	public List<ChannelBeans> getListOfData() {
		return ListOfData;
	}

}
