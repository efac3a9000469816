/*
 * Reports a message's status for a user. The int status is boxed into an Integer field at
 * construction, and the request is always valid and never cached.
 */
package com.telritec.ott.data.portal.req;

public class report_message_status implements portal_req_inf {

	String user_code;
	String message_id;
	Integer status;
	
	public report_message_status(String user_code, String message_id, int status) {
		super();
		this.user_code = user_code;
		this.message_id = message_id;
		this.status = status;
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
