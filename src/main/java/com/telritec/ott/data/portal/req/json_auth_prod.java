/*
 * Holds user_code, po_id and content_id from the constructor. service_code defaults to "OTT" and
 * channel_type stays null unless setChannel_type is called. isValid returns true and isCache
 * false.
 */
package com.telritec.ott.data.portal.req;

public class json_auth_prod implements portal_req_inf {
	Integer channel_type;
	String service_code = "OTT";
	String user_code;
	String po_id;
	String content_id;

	public json_auth_prod(String user_code, String po_id, String content_id) {
		this.user_code = user_code;
		this.po_id = po_id;
		this.content_id = content_id;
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
