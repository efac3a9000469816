/*
 * Holds channel_code, channel_type, user_code and epg_id from the constructor; start_time,
 * end_time and is_after come from setters. service_code is fixed at "OTT". Unlike most request
 * classes here, isCache returns true.
 */
package com.telritec.ott.data.portal.req;

public class json_play_channel implements portal_req_inf{
	String service_code="OTT";
	String channel_code;
	Integer channel_type;
	String user_code;
	String epg_id;
	String start_time;
	String end_time;
	/**
	 * A primitive int, so it defaults to 0 rather than null.
	 */
	int is_after;
	String service_id;
	
	public json_play_channel(String user_code, String channel_code, String epg_id,
			Integer channel_type) {
		super();
		this.channel_code = channel_code;
		this.channel_type = channel_type;
		this.user_code = user_code;
		this.epg_id = epg_id;
	}
	
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setIs_after(int is_after) {
		this.is_after = is_after;
	}

	@Override
	public boolean isValid() {
		return true;
	}
	@Override
	public boolean isCache() {
		return true;
	}
}
