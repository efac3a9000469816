/*
 * Holds asset_id and po_id from the constructor; user_code, start_point and ip come from setters.
 * service_code is fixed at "OTT".
 */
package com.telritec.ott.data.portal.req;

public class json_play implements portal_req_inf {
	String service_code = "OTT";
	String asset_id;
	String po_id;
	String user_code;
	Integer start_point;
	/**
	 * format has no setter in this class, so it stays null unless assigned directly from within
	 * the package.
	 */
	String format;
	String ip;

	public json_play(String asset_id, String po_id) {
		this.asset_id = asset_id;
		this.po_id = po_id;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setStart_point(Integer start_point) {
		this.start_point = start_point;
	}

	public void setIp(String ip) {
		this.ip = ip;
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
