/*
 * Holds a node_id from the constructor, with setters for paging, depth, show, client_type and
 * user_code. Defaults are current_page 1, depth 1, show 0 and movie_list 0, and service_code is
 * fixed at "OTT".
 */
package com.telritec.ott.data.portal.req;

public class json_getassociated implements portal_req_inf {
	String service_code = "OTT";
	String node_id;
	String client_type;
	Integer current_page = 1;
	Integer page_size;
	Integer depth = 1;
	/**
	 * Typed Integer here, unlike the String user_code of the other request classes.
	 */
	Integer user_code;
	Integer show = 0;
	Integer movie_list = 0;

	public json_getassociated(String node_id) {
		super();
		this.node_id = node_id;
	}

	public void setCurrent_page(Integer current_page) {
		this.current_page = current_page;
	}

	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
	}

	public void setDepth(Integer depth) {
		this.depth = depth;
	}

	public void setUser_code(Integer user_code) {
		this.user_code = user_code;
	}

	public void setShow(Integer show) {
		this.show = show;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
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
