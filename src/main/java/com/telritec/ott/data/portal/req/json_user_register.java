/*
 * Carries a registration request with account, profile, TV-number and device details, plus a
 * security question and its answer. The constructor sets every field except email, which only
 * setEmail fills, so email stays null otherwise.
 */
package com.telritec.ott.data.portal.req;

public class json_user_register implements portal_req_inf{

	String user_name;
	String password;
	String email;
	String gender;
	String nick_name;
	String tvn;
	String tvn_password;
	String device_type;
	String device_mac;
	String question;
	String answer;
	
	/**
	 * The argument order differs from the field order: gender comes right after password and email
	 * is not taken. Callers must pass the ten values in this exact positional order.
	 */
	public json_user_register(String user_name, String password, String gender, String nick_name, String tvn, String tvn_password, String device_type,
			String device_mac, String question, String answer) {
		super();
		this.user_name = user_name;
		this.password = password;
		this.gender = gender;
		this.nick_name = nick_name;
		this.tvn = tvn;
		this.tvn_password = tvn_password;
		this.device_type = device_type;
		this.device_mac = device_mac;
		this.question = question;
		this.answer = answer;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getDevice_type() {
		return device_type;
	}

	public String getDevice_mac() {
		return device_mac;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isCache() {
		return false;
	}

	public String getTvn() {
		return tvn;
	}

}
