/*
 * Carries logon credentials plus device identity. The constructor sets all five fields, and the
 * two setters let the device type and MAC be replaced afterwards. It always reports itself valid
 * and never cacheable.
 */
package com.telritec.ott.data.portal.req;

public class json_user_logon implements portal_req_inf{

	String user_name;
	String password;
	String device_id;
	String device_type;
	String mac;
	
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public json_user_logon(String user_name, String password, String device_id, String device_type, String mac) {
		super();
		this.user_name = user_name;
		this.password = password;
		this.device_id = device_id;
		this.device_type = device_type;
		this.mac = mac;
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
