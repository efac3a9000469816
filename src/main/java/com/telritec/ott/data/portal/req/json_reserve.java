/*
 * Holds a reservation request for a programme on a channel for one user. The type defaults to the
 * add operation, and setType can switch it to another value such as OPT_TYPE.DELETE.
 */
package com.telritec.ott.data.portal.req;

public class json_reserve implements portal_req_inf{

	String service_code = "OTT";
	String user_code;
	String channel_code;
	String epg_id;
	String type = OPT_TYPE.ADD;
	
	public json_reserve(String user_code, String channel_code, String epg_id) {
		super();
		this.user_code = user_code;
		this.channel_code = channel_code;
		this.epg_id = epg_id;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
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
