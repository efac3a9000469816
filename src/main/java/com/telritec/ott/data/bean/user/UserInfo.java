/*
 * Holds the logged-on user's profile as strings.
 */
package com.telritec.ott.data.bean.user;

/**
 * The user of the logon reply (key UserInfo); userCode identifies the user in later requests.
 * gender is "1" (male) or "2" (female).
 */
public class UserInfo {

	/**
	 * userCode and gender have getters only, so they keep the values they were given when the
	 * object was filled.
	 */
	private String userCode;
	private String userName;
	private String password;
	private String nickName;
	private String email;
	private String gender;
	private String logoUrl;

	public String getUserCode() {
		return userCode;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Name, password, nickname, email and logo have setters and can be changed in place after the
	 * logon reply is read.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
