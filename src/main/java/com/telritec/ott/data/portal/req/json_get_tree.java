/*
 * Holds a node_id from the constructor, with setters for every other field, including
 * service_code, which starts as "OTT". depth defaults to 1 and show to 0; client_type,
 * current_page, page_size and user_code stay null until set.
 */
package com.telritec.ott.data.portal.req;

public class json_get_tree implements portal_req_inf {
	String service_code = "OTT";
	String node_id;
	String client_type;
	Integer current_page;
	Integer page_size;
	Integer depth = 1;
	String user_code;
	Integer show = 0;

	public json_get_tree(String node_id) {
		super();
		this.node_id = node_id;
	}

	/**
	 * The only setter for service_code among these request classes.
	 */
	public void setService_code(String service_code) {
		this.service_code = service_code;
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

	public void setUser_code(String user_code) {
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
