/*
 * Groups the string and numeric constants shared across the data layer. They cover catalogue node
 * ids, a message code, JSON request method names, keys for stored user details, first-level page
 * names, response and exception codes, keys for transmitted values, and numeric codes for content
 * ranking, channel kind and play mode. Each nested interface serves only as a namespace; its
 * fields are implicitly public static final.
 */
package com.telritec.ott.data.bean;

final public class JsonDataObject
{
    /**
     * Unlike the nested constants, these two node ids are not final and can be reassigned at run
     * time.
     */
    public static String MOVICE_CHANNEL_NODE_ID = "3221";
    
    public static String LIVE_TV_NODE_ID = "3521";

    public static final int MSG_QEQUEST_DONE = 129;
    // 请求的数据对象
    public static interface JSON_METHOD_NAME
    {
        /**
         * Each value is the lowercase form of its constant's name, e.g. JSON_GET_TREE is
         * json_get_tree.
         */
        String JSON_GET_CHANNEL = "json_get_channel";
        String JSON_BOOKMARK = "json_bookmark";
        String JSON_MYBOOKMARK = "json_mybookmark";
        String JSON_MYPLAY = "json_myplay";
        String JSON_COMMENT = "json_comment";
        String JSON_GET_COMMENT = "json_get_comment";
        String JSON_GRADE = "json_grade";
        String JSON_GET_TREE = "json_get_tree";
        String JSON_GET_ASSOCIATED = "json_get_associated";
        String JSON_PLAY = "json_play";
        String JSON_USER_UPDATE = "json_user_update";
        String JSON_SEARCH = "json_search";

        String JSON_GET_USERINFO = "json_get_userinfo";
        String JSON_AUTH_PROD = "json_auth_prod";
        String JSON_GET_MOVIE = "json_get_movie";
        String JSON_GET_PRODUCT_OFFERING = "json_get_product_offering";
        String JSON_GET_CONTENT = "json_get_content";
        String JSON_USER_REGISTER = "json_user_register";
        String JSON_USER_GET_PASSWORD = "json_user_get_password";
        String JSON_USER_MODIFY_PASSWORD = "json_user_modify_password";
        String JSON_ORDER_PROD = "json_order_prod";
        String JSON_PLAY_CHANNEL = "json_play_channel";
        String JSON_PLAY_CHANNEL_NO_AUTH = "json_play_channel_no_auth";
        String JSON_RECOMMEND = "json_recommend";
    }

    public static interface USER_INFO
    {
        /**
         * Key strings differ from the field names, e.g. USER_CODE is login_user_code, so readers
         * and writers must share these constants rather than retype strings.
         */
        String ClASS_NAME = "class_name";
        String USER_CODE = "login_user_code";
        String USER_NAME = "login_user_name";
        String USER_PASSWORD = "login_user_password";
        String LOGIN_FLAG = "login_flag";
        String USER_REMEMBER = "user_remember";
        String USER_GROUP_ID = "login_gourp_id";
        String USER_CUSTOME_NAME = "login_customer_name";
        String USER_EMAIL = "login_email";
        String USER_MOBILE = "login_mobile";
        String USER_SC_CODE = "login_sc_code";
    }

    public static interface FIRST_LEVEL_PAGE
    {
        /**
         * Identifiers differ in case (STATTV and CCTV are upper case, the rest camel case), so
         * matching must be exact.
         */
        String RECOMMEND = "recommend";
        
        String MOVIE_HOT = "movieHot";
        String MOVIE_NEW = "movieNew";
        String STAT_TV = "STATTV";
        String CCTV = "CCTV";
        String LOCATION_TV = "locationTV";        
        String PAYED_TV = "payedTV";
    }

    public static interface RESPONSE_CODE
    {
        /**
         * MessageCode also defaults its response code to the string 200.
         */
        int SUCCESS_FAV_OPERATE = 200;
    }

    public static interface TRANSMIT_STRING
    {
        /**
         * TRANSMIT_STRING.USER_CODE is user_code, a different key from USER_INFO.USER_CODE, which
         * is login_user_code.
         */
        String PIC_URL = "pic_url";
        String PROGRAM_NAME = "program_name";
        String ASSET_ID = "asset_id";
        String POID = "po_id";
        String MOVIE_INFO = "movie_info";
        String SEARCH_STRING = "search_string";
        String INDEX = "index";
        String TYPE = "type";
        String USER_CODE = "user_code";
        String CHANNEL_INFO = "channel_info";
        String CHANNEL_CODE = "channel_code";
        String EVENT_NAME = "event_name";
        String EPG = "EPG";

        String POSTER_URL = "poster_url";
        
        String isOTTPlayBack = "isOTTPlayBack";
        String EPG_ID = "EPG_ID";
    }

    public static interface CONTENT_TYPE
    {
        /**
         * Ranking kinds numbered 1 to 4.
         */
        int HOT_RANKING = 1;
        int RECOMMENT_RANKING = 2;
        int NEW_RANKING = 3;
        int GOOD_COMMENT_RANKING = 4;
    }

    public static interface CHANNEL_TYPE
    {
        int LIVE_TV = 1;
        int PLAY_BACK = 2;
        int PAUSE_TV = 2;
    }
    
    public static interface PLAY_TYPE
    {
    	/**
    	 * Play modes numbered 1 to 4. LIVE_TV is 2 here but 1 in CHANNEL_TYPE, so values from the
    	 * two groups are not interchangeable.
    	 */
    	int VIDEO_ON_DEMAND = 1;
    	int LIVE_TV = 2;
    	int PAUSE_TV = 3;
    	int PLAY_BACK = 4;
    }

    public static interface EXCEPTION_CODE
    {
        /**
         * Kept as a string, unlike the integer response codes.
         */
        String NO_RESPONSE = "404";
    }
}
