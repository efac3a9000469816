/*
 * Shared preference keys, message codes and product-type values; the delete status string is sent
 * with reserve deletions.
 */
package com.telritec.ott.phone.personalcenter.constant;

public class PersonalCenterConstant {
	public static final String KEY_LOGIN_FLAG ="key_login_flag";
	
	public final static int MESSAGE_WHAT_MODIFY_HEAD_PICTURE = 0x1145;
    public static final String OPERATE_MESSAGE_STATUS_DELETE = "delete";
	public static final int ONE_TIME_PRODUCTION = 0;
	public static final int CYCLE_PRODUCTION = 1;

}
