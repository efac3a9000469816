/*
 * Carries a profile update for one user. The user code is fixed at construction, while nick name,
 * logo and email are optional and stay null until their setters run.
 */
package com.telritec.ott.data.portal.req;

public class json_user_update implements portal_req_inf{

	String user_code;
	String nick_name;
	String logo;
	String email;
	public json_user_update(String user_code) {
		super();
		this.user_code = user_code;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setEmail(String email) {
		this.email = email;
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
