/*
 * Holds user_code and asset_id, both fixed at construction. The constructor takes user_code first,
 * the reverse of field order.
 */
package com.telritec.ott.data.portal.req;

public class json_get_movie implements portal_req_inf {
	String asset_id;
	String user_code;

	public json_get_movie(String user_code, String asset_id) {
		this.user_code = user_code;
		this.asset_id = asset_id;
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
