/*
 * Holds only a user_code fixed at construction; isValid returns true and isCache false.
 */
package com.telritec.ott.data.portal.req;

public class json_get_userinfo implements portal_req_inf{
	String user_code;

	public json_get_userinfo(String user_code) {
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
