/*
 * Takes type and node_id in the constructor and user_code through a setter. service_code is fixed
 * at "OTT" and has no setter.
 */
package com.telritec.ott.data.portal.req;

public class json_get_content implements portal_req_inf{
	String user_code;
	String service_code="OTT";
	Integer type;
	String node_id;
	
	public json_get_content(Integer type,String node_id) {
		this.type=type;
		this.node_id=node_id;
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
