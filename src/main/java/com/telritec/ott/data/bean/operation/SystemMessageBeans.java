/*
 * Pairs the status fields inherited from MessageCode with the reply's list of messages.
 */
package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

/**
 * Reply of json_get_system_messages.
 */
public class SystemMessageBeans extends MessageCode {

	/**
	 * This is null when the reply carried no list.
	 */
	private List<Messages> ListOfMessages;

	public List<Messages> getListOfMessages() {
		return ListOfMessages;
	}
}
