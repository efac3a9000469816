/*
 * Holds only a user_name fixed at construction, with no setters; isValid returns true and isCache
 * false.
 */
package com.telritec.ott.data.portal.req;

public class json_get_logon_time implements portal_req_inf {
	String user_name;

	public json_get_logon_time(String user_name) {
		this.user_name = user_name;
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
