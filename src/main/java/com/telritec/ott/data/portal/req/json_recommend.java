/*
 * Holds user_code and asset_id from the constructor; asset_name and po_id stay null until their
 * setters are called. isValid returns true and isCache false.
 */
package com.telritec.ott.data.portal.req;

public class json_recommend implements portal_req_inf {
	String user_code;
	String asset_id;
	String asset_name;
	String po_id;

	public json_recommend(String user_code, String asset_id) {
		super();
		this.user_code = user_code;
		this.asset_id = asset_id;
	}

	public void setAsset_name(String asset_name) {
		this.asset_name = asset_name;
	}

	public void setPo_id(String po_id) {
		this.po_id = po_id;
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
