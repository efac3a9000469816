/*
 * Collects the live module's shared constants: intent extra keys, request and result codes,
 * channel logo path pieces and device or adapter type codes. It also has two getters that read
 * flags from provider singletons.
 */
package com.telritec.ott.live.data;

import com.telritec.ott.data.provider.start.NetWorkProvider;
import com.telritec.ott.flytv.FlyTVProvider;

public class LiveConstant {
	
	/** True : 从飞视进来 默认false **/
	public static boolean START_FROM_FLY_TV = false;
	
	/**频道大小logo*/
	public static final String CHANNEL_LOGO_PATH = "asset://channel_logo/";
	public static final String LOGO_SUFFIX = ".png";
	public static final String DEFAULT_LOGO = "weizhijiemu";
	
	public static final String GET_PROGRAM = "Y";
	
	public static final String PLAYER_CHANNEL_URL = "player_channel_url";
	
	public static final String PLAYER_CHANNEL_SRVID = "player_channel_srvId";
	
	/**
	 * Each call asks the FlyTVProvider singleton again, so the value is never cached here.
	 */
	public static int getMatchFlyTvFlag() {
		FlyTVProvider flyTVProvider = FlyTVProvider.getInstance();
		return flyTVProvider.isMatchFlyTv();
	}
	
	/**
	 * Like the getter above, this reads the current value from the NetWorkProvider singleton on
	 * every call.
	 */
	public static int getAsgFlag() {
		return NetWorkProvider.getInstance().isGetAsg();
	}
	
	/**
	 * These codes tell a list adapter which screen hosts it: 1 for the live screen and 2 for the
	 * full-screen player.
	 */
	public interface TYPE_LISTVIEW_ADAPTER {
		public static final int LIVE_ACTIVIY =1;
		public static final int LIVE_FULL_PLAYER_ACTIVITY =2;
	}
	
	public interface START_DEVICE_TYPE {
		public static final int START_FROM_PHONE = 1;
		public static final int START_FROM_PAD = 2;
	}
	
	/**phone起播参数*/
	public static final int REQUEST_CODE_LIVE =256;//请求码
	
	public static final int RSPONED_CODE_LIVE =257;//回复码
	
	public static final String TRANS_ACTIVITY_TYPE ="channel_source_type";//传递类型
	
	public static final String TRANS_CHANNEL_INFO ="trans_channel_info";//传递频道信息
	
	public static final String TRANS_CHANNLE_FOCUS_POSITION ="focus_position";//频道播放的焦点位置
	
	public static final String TRANS_CHANNLE_PHONE ="player_phone";//phone 播放焦点位置
	
	public static final String TRANS_CHANNLE_FROM_RESERVE ="player_reserve";
	
	public static final String RESULT_CHANNEL ="result_channel";//返回的频道信息
	
	public static final String RESULT_CHANNEL_POSITION ="result_channel_position";//返回的频道Position信息
	
	/**
	 * This is a separate result code, 16, and is distinct from RSPONED_CODE_LIVE.
	 */
	public static final int RESULT_CODE =16;//回复码
	public static final String TRANS_LVIE_URL ="live_url";//直播地址
}
