/*
 * Holds just a user_code fixed at construction; isValid returns true and isCache false.
 */
package com.telritec.ott.data.portal.req;

public class json_get_system_messages implements portal_req_inf {
	String user_code;

	public json_get_system_messages(String user_code) {
		super();
		this.user_code = user_code;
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
