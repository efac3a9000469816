/*
 * Keeps the portal configuration in static fields and gives callers one entry point for portal
 * calls. init stores the request address and node ids, reads the device and user ids from
 * OptPreferences, then derives and saves an EPG address. init should run before any request,
 * because PortalReqSend builds its URLs from PORTALINNERADDR. getDataObject sends a request
 * through PortalReqSend and parses the DataArea reply into the given class with PortalRspParse.
 */
package com.telritec.ott.data.portal;

import android.text.TextUtils;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.portal.exception.PortalException;
import com.telritec.ott.data.portal.req.portal_req_inf;

import org.json.JSONObject;

public class PortalDeal {

	/**
	 * getPortalAddr returns this constant. Requests use PORTALINNERADDR instead, which init and
	 * setPortalAddr change.
	 */
	static final String PORTALADDR="http://portal.example:8080/asg?attribute=";
	static String PORTALINNERADDR= "http://portal.example:8080/asg?attribute=";
	
	static String MOVIENODEID= "3221";
	static String LIVETVNODEID= "3521";
	static String HOTMSGNODEID = "";
	public static String DEVICEID="123";
	public static String USERID="123";
	
	public static void init(String portalAddr, String movieNodeId,String liveTvNodeId){
		PORTALINNERADDR = portalAddr;
		MOVIENODEID = movieNodeId;
		LIVETVNODEID=liveTvNodeId;
		// The device and user ids come from the stored UUID and TVN preferences, with the given
		// fallback strings used when those keys are absent.
		DEVICEID = OptPreferences.getInstance().getString("UUID", "ott_deivce_fake_123");
		USERID=OptPreferences.getInstance().getString("TVN", "ott_tvn_fake_123");
		initEpg();
	}
	
	public static void init(String portalAddr, String movieNodeId,String liveTvNodeId, String reserved){
		PORTALINNERADDR = portalAddr;
		MOVIENODEID = movieNodeId;
		LIVETVNODEID=liveTvNodeId;
		HOTMSGNODEID=reserved;
		// Persisting the id under hotmsg_id lets getReserverId recover it when HOTMSGNODEID is
		// empty, for example after a process restart.
		OptPreferences.getInstance().setString("hotmsg_id", HOTMSGNODEID);
		
		DEVICEID = OptPreferences.getInstance().getString("UUID", "ott_deivce_fake_123");
		USERID=OptPreferences.getInstance().getString("TVN", "ott_tvn_fake_123");
		initEpg();
	}

	// 由门户地址推导EPG地址并保存
	private static void initEpg()
	{
		String epgAddress = PORTALINNERADDR.trim();
		if(epgAddress.contains("http://"))
		{
			epgAddress = epgAddress.substring(epgAddress.indexOf("http://"), epgAddress.lastIndexOf("/") + 1);
			epgAddress = epgAddress + "Epg";
			OptPreferences.getInstance().setString("epgAddress", epgAddress);
		}
	}

	public static String getPortalAddr(){
		return PORTALADDR;
	}
	
	public static void setPortalAddr(String portalAddr){
		PORTALINNERADDR = portalAddr;
	}
	
	public static String getMovieNodeId(){
		return MOVIENODEID;
	}
	
	public static String getLiveTvNodeId(){
		return LIVETVNODEID;
	}
	
	public static String getReserverId(){
		// Falls back to the persisted hotmsg_id, which is an empty string if it was never saved.
		if(!TextUtils.isEmpty(HOTMSGNODEID)){
			return HOTMSGNODEID;
		}else{
			return OptPreferences.getInstance().getString("hotmsg_id", "");
		}
		
	}
	
	public static <T> T getDataObject(portal_req_inf inf, Class<T> cls){
		try {
			PortalReqSend req = new PortalReqSend();
			JSONObject rsp_json = req.send(inf);
			// A null reply from an invalid request, a non-200 status, a failed fetch or a missing
			// DataArea gives null. PortalException is caught as well, so callers see failure only
			// as null.
			if(null!=rsp_json){
				PortalRspParse rsp = new PortalRspParse();
				return rsp.parse(rsp_json, cls);
			}
		} catch (PortalException e) {
			e.printStackTrace();
		}
		return null;
	}
}
