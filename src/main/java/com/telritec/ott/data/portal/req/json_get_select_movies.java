/*
 * Holds a node_id from the constructor; sort_type, user_code, page_size and MAP are set through
 * setters. current_page starts at 1 and service_code is fixed at "OTT".
 */
package com.telritec.ott.data.portal.req;

public class json_get_select_movies implements portal_req_inf {
	String service_code = "OTT";
	String node_id;
	String MAP;
	Integer sort_type;
	String user_code;
	Integer current_page = 1;
	Integer page_size;

	public json_get_select_movies(String node_id) {
		super();
		this.node_id = node_id;
	}

	public void setSort_type(Integer sort_type) {
		this.sort_type = sort_type;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setCurrent_page(Integer current_page) {
		this.current_page = current_page;
	}

	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
	}

	/**
	 * The only setter here whose name differs from its field: it stores into MAP.
	 */
	public void setSelect(String selectMap) {
		this.MAP = selectMap;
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
