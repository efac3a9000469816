/*
 * Holds user_code, asset_id, asset_name and po_id from the constructor. id and po_type stay null
 * until set, and type starts as "add".
 */
package com.telritec.ott.data.portal.req;

public class json_bookmark implements portal_req_inf {
	String user_code;
	String asset_id;
	String asset_name;
	String po_id;
	String id;
	String po_type;
	String type="add";

	public json_bookmark(String user_code, String asset_id, String asset_name,
			String po_id) {
		super();
		this.user_code = user_code;
		this.asset_id = asset_id;
		this.asset_name = asset_name;
		this.po_id = po_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPo_type(String po_type) {
		this.po_type = po_type;
	}

	/**
	 * Replaces the default "add" with whatever string is passed.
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
