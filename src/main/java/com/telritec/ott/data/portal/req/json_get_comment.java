/*
 * Built empty, then filled through setters for asset_id, user_code, current_page and page_size.
 * None of these has a default, so any field left unset stays null.
 */
package com.telritec.ott.data.portal.req;

public class json_get_comment implements portal_req_inf{
	String asset_id;
	Integer current_page;
	Integer page_size;
	String user_code;

	public json_get_comment() {
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setAsset_id(String asset_id) {
		this.asset_id = asset_id;
	}

	public void setCurrent_page(Integer current_page) {
		this.current_page = current_page;
	}

	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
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
