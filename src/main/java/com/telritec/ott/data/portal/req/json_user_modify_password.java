/*
 * Carries a password change request: user code, name, current password and new password. The
 * constructor stores user_name into name and new_password into password_new.
 */
package com.telritec.ott.data.portal.req;

public class json_user_modify_password implements portal_req_inf{

	String user_code;
	String name;
	String password;
	String password_new;
	
	public json_user_modify_password(String user_code, String user_name, String password, String new_password) {
		super();
		this.user_code = user_code;
		this.name = user_name;
		this.password = password;
		this.password_new = new_password;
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
