/*
 * Holds user_code, asset_id and an Integer grade, all fixed at construction. isValid returns true
 * whatever grade holds, null included.
 */
package com.telritec.ott.data.portal.req;

public class json_grade implements portal_req_inf {
	String user_code;
	String asset_id;
	Integer grade;

	public json_grade(String user_code, String asset_id, Integer grade) {
		super();
		this.user_code = user_code;
		this.asset_id = asset_id;
		this.grade = grade;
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
