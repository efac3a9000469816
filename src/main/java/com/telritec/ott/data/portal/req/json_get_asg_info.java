/*
 * Carries no fields; isValid returns true and isCache false for every instance.
 */
package com.telritec.ott.data.portal.req;

public class json_get_asg_info implements portal_req_inf {

	public json_get_asg_info() {
		super();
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
