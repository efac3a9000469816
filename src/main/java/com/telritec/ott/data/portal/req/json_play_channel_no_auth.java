/*
 * Holds user_code, channel_code, epg_id and channel_type from the constructor and a start_time
 * that stays null until set. service_code is fixed at "OTT". As in json_play_channel, isCache
 * returns true.
 */
package com.telritec.ott.data.portal.req;

public class json_play_channel_no_auth implements portal_req_inf{
	String service_code="OTT";
	String channel_code;
	Integer channel_type;
	String user_code;
	String epg_id;
	String start_time;
	String service_id;
	
	public json_play_channel_no_auth(String user_code, String channel_code,
			String epg_id, Integer channel_type) {
		super();
		this.channel_code = channel_code;
		this.epg_id = epg_id;
		this.channel_type = channel_type;
		this.user_code = user_code;
	}
	
	public void setStart_time(String start_time) {
		this.start_time = start_time;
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
