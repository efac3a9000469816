/*
 * Holds user_code and message_id, both fixed at construction with no setters; isValid returns true
 * and isCache false.
 */
package com.telritec.ott.data.portal.req;

public class json_get_system_message_info implements portal_req_inf {
	String user_code;
	String message_id;

	public json_get_system_message_info(String user_code, String message_id) {
		super();
		this.user_code = user_code;
		this.message_id = message_id;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isCache() {
		return false;
	}
}
