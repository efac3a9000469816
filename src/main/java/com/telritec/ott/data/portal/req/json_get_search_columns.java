/*
 * Holds the query for a node_id given at construction. search_type defaults to SEARCH_TYPE.NORMAL,
 * and prog_name and user_code stay null until set.
 */
package com.telritec.ott.data.portal.req;

public class json_get_search_columns implements portal_req_inf {

	/**
	 * Constants for search_type: NORMAL is 1 and EXTEND is 2. Fields of an interface are
	 * implicitly public static final.
	 */
	public interface SEARCH_TYPE {
		/**
		 * 普通
		 */
		Integer NORMAL = 1;
		/**
		 * 扩展
		 */
		Integer EXTEND = 2;
	}

	Integer search_type = SEARCH_TYPE.NORMAL;
	String service_code = "OTT";
	Integer node_id;
	String prog_name;
	String user_code;

	public json_get_search_columns(Integer node_id) {
		super();
		this.node_id = node_id;
	}

	public void setProg_name(String prog_name) {
		this.prog_name = prog_name;
	}

	public void setSearch_type(Integer search_type) {
		this.search_type = search_type;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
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
