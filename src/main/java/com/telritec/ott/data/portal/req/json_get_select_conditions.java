/*
 * Holds a node_id fixed at construction and a service_code fixed at "OTT"; neither has a setter.
 */
package com.telritec.ott.data.portal.req;

public class json_get_select_conditions implements portal_req_inf {
	String service_code = "OTT";
	String node_id;

	public json_get_select_conditions(String node_id) {
		super();
		this.node_id = node_id;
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
