/*
 * Holds a client device's details and the service name and action it asks for. Two instances count
 * as equal when their uid strings match, ignoring case.
 */
package com.dratatix.client.manage.data;

public class ClientInfo {

	/**
	 * Copies only the descriptive fields from info. uid, srvName and srvAction are left as they
	 * were, so identity and service state survive the refresh.
	 */
	public void fill(ClientInfo info){
		this.deviceType = info.deviceType;
		this.modelNum = info.modelNum;
		this.mac = info.mac;
		this.os = info.os;
		this.app = info.app;
	}
	/**
	 * A non-ClientInfo argument, a null argument or a null uid on either side makes the cast or
	 * the comparison throw; that is caught, printed and returned as false.
	 */
	public boolean equals(Object o){
		boolean ret = true;
		try{
			ClientInfo rt=(ClientInfo) o;
			ret = this.uid.equalsIgnoreCase(rt.uid);
		}catch(Exception e){
			e.printStackTrace();
			ret=false;
		}
		
		return ret;
	}
	public ClientInfo(String deviceType, String modelNum, String mac, String uid,String os, String app) {
		super();
		this.deviceType = deviceType;
		this.modelNum = modelNum;
		this.mac = mac;
		this.uid = uid;
		this.os = os;
		this.app = app;
	}
	String deviceType;
	String modelNum;
	String mac;
	String uid;
	String os;
	String srvName;
	String srvAction;
	String app;
	
	public String getSrvName() {
		return srvName;
	}
	public String getSrvAction() {
		return srvAction;
	}
	
	
	public void setSrvName(String srvName) {
		this.srvName = srvName;
	}
	
	public void setSrvAction(String srvAction) {
		this.srvAction = srvAction;
	}
	
	
	public String getUid(){
		return uid;
	}
	
	public void setApp(String app) {
		this.app = app;
	}
}
