/*
 * Holds a user_code from the constructor, with current_page starting at 1 and an asset_id that
 * stays null until set. service_code is fixed at "OTT".
 */
package com.telritec.ott.data.portal.req;

public class json_myplay implements portal_req_inf {
	String user_code;
	String service_code="OTT";
	Integer current_page=1;
	/**
	 * Unlike the other paged requests, page_size starts at 20 rather than null.
	 */
	Integer page_size=20;
	String asset_id;

	public json_myplay(String user_code) {
		super();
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
