/*
 * Declares only public static final constants: relative storage directory paths, lookup key
 * strings, device-type tags, two toast duration values and a numeric success code. Other code
 * reads them by field name, so changing a string value changes which entry callers read or write
 * while the field name stays the same.
 */
package com.telritec.ott.common.constant;

public class AvitConstant {
    public static final String ANDROID_PHONE = "android_phone";
    public static final String ANDROID_PAD = "android_pad";

    // photo
    public static final String IMAGE_DIR = "avitPlayer/image/";
    public static final String HOME_PAGE_IMAGE_SUFFIX_NAME = "head";

    public static final String CITY = "city";

    public static final String INTEGRATE_TVN_NO = "21006675";
    public static final String INTEGRATE_TVN_PWD = "YOUR_INTEGRATE_TVN_PWD";

    public static final int TOAST_DURATION_SHORT = 1;
    public static final int TOAST_DURATION_LONG = 3;

    /**
     * Also ends in a slash, so file names append directly.
     */
    public static final String XML_FILE_PATH = "avitPlayer/file/";

    /**
     * Each value is the lookup key itself; two fields sharing a value would address the same
     * entry.
     */
    public static final String SP_KEY_USER_NAME = "user_name";
    public static final String SP_KEY_USER_PASSWORD = "user_password";
    public static final String SP_KEY_DEVICE_ID = "device_id";
    public static final String SP_KEY_TVN_CODE = "tvn_code";
    public static final String SP_KEY_TVN_PWD = "tvn_pwd";
    public static final String SP_KEY_USER_CODE = "user_code";
    public static final String SP_KEY_DEVICE_TYPE = "device_type";

    /**
     * Equals the HTTP OK status code 200.
     */
    public static final int RESPONSE_CODE_SUCCESS = 200;

    public static final String SP_key_FIRST_TIME_open_APP = "first_time_open_app";

    // always float point
    public static final String CHB_SETTING_POINT_CONTENT = "CHB_SETTING_POINT_CONTENT";

    // auto play next episode
    public static final String CHB_SETTING_AUTO_NEXT = "CHB_SETTING_AUTO_NEXT";

    // auto login
    public static final String CHB_SETTING_AUTO_LOGIN = "CHB_SETTING_AUTO_LOGIN";

    // service edit flag
    public static final String CODE_UPLOAD_FLAG = "code_upload_flag";

    public static final String VIP_CODE = "vip_code";

    public static final String RP_KEY_ONCE = "RP_KEY_ONCE";

    public static final String RP_KEY_AREA = "RP_KEY_AREA";

    public static final String RP_KEY_PHONE = "RP_KEY_PHONE";
}
