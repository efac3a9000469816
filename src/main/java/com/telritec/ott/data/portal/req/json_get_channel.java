/*
 * Starts with only service_code set, to "OTT". date, user_code, channel_code, channel_type and
 * get_program stay null until their setters run, and service_code has no setter, so it stays
 * fixed.
 */
package com.telritec.ott.data.portal.req;

public class json_get_channel implements portal_req_inf {

	String date;
	String user_code;
	String channel_code;
	Integer channel_type;
	String get_program;
	String service_code="OTT";

	public json_get_channel() {
	}

	public void setChannel_code(String channel_code) {
		this.channel_code = channel_code;
	}

	public void setGet_program(String get_program) {
		this.get_program = get_program;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setChannel_type(Integer channel_type) {
		this.channel_type = channel_type;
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
