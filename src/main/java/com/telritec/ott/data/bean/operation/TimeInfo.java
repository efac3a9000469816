package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;

/**
 * Reply of json_get_logon_time: the server time that salts the logon password.
 */
public class TimeInfo extends MessageCode {

	private String time;

	public String getTime() {
		return time;
	}
}
