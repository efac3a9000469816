/*
 * Carries a single user_code set once in the constructor; no setters exist.
 */
package com.telritec.ott.data.portal.req;

public class json_logout implements portal_req_inf {
	String user_code;

	public json_logout(String user_code) {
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
