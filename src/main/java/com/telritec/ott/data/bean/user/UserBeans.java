/*
 * Holds the result of a user request, next to the inherited message code: the user info, a device
 * id and an initial password. The password is stored in defaultPassword but read and written
 * through the InitPassword accessors.
 */
package com.telritec.ott.data.bean.user;

import com.telritec.ott.data.bean.MessageCode;

public class UserBeans extends MessageCode {
	private UserInfo UserInfo;
	private String deviceId;
	private String defaultPassword; 

	public void setUserInfo(UserInfo userInfo) {
		this.UserInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return UserInfo;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setInitPassword(String defaultPassword) {
		this.defaultPassword = defaultPassword;
	}
	
	public String getInitPassword() {
		return defaultPassword;
	}
}
