package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;

/**
 * Reply of json_get_system_message_info: the full text of one message.
 */
public class SystemMessageInfo extends MessageCode {

	private String msgContent;

	public String getMsgContent() {
		return msgContent;
	}
}
