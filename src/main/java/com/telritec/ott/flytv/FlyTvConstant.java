/*
 * Sets the UDP protocol for the player: message tags, the connect port 8220 and the list port
 * 8219. It also holds the 0 and -1 result codes and the default search broadcast address, which a
 * stored preference can override.
 */
package com.telritec.ott.flytv;

public class FlyTvConstant {

	/**
	 * Used both as the local bind port and as the destination for search, connect and disconnect.
	 */
	public static final int FLYTV_CONNECT_PORT = 8220;

	public static final String FLYTV_CONNECT_MESSAGE = "AVITPLAYER_CON";

	public static final String FLYTV_SEARCH_MESSAGE = "AVITPLAYER_SER";
	
	public static final String FLYTV_DISCON_MESSAGE="AVITPLAYER_DCN";

	public static final int FLYTV_SUCCESS_CODE=0;
	
	public static final int FLYTV_DEFEATE_CODE=-1;
	
	public static final int FLYTV_CHANNEL_PORT = 8219;
	
	public static final String FLYTV_GETLIST_MESSAGE="AVITPLAYER_GET";
	
	public static final String FLYTV_BROADCAST_ADDRESS = "255.255.255.255";

	/**
	 * 搜索广播地址的设置(OptPreferences), 缺省为 FLYTV_BROADCAST_ADDRESS
	 */
	public static final String SEARCH_ADDRESS = "flyTvAddress";

}
