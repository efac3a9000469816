/*
 * Holds user_code, po_id and content_id from the constructor and a channel_type that stays null
 * until set. service_code is fixed at "OTT" and a Type field starts as "add".
 */
package com.telritec.ott.data.portal.req;

public class json_order_prod implements portal_req_inf{
	Integer channel_type;
	String service_code = "OTT";
	String user_code;
	String po_id;
	String content_id;
	/**
	 * Named Type with a capital T; setType writes to this field.
	 */
	String Type="add";

	public json_order_prod(String user_code, String po_id, String content_id) {
		this.user_code = user_code;
		this.po_id = po_id;
		this.content_id = content_id;
	}

	public void setChannel_type(Integer channel_type) {
		this.channel_type = channel_type;
	}

	public void setType(String type) {
		Type = type;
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
