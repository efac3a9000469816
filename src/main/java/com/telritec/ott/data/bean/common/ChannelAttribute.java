/*
 * Holds one channel's attributes as mutable fields: text identifiers, a logo and its spec, tuning
 * numbers and a set of int flags. ChannelBeans embeds it as its tagAttribute. There is no logic;
 * each accessor reads or writes one field, and two fields have two accessor pairs each.
 */
package com.telritec.ott.data.bean.common;

public class ChannelAttribute {
	private String channelCode;
	private String caption;
	private String logo;
	private String serviceCode;
	/**
	 * Both getNetWorkID/setNetWorkID and getNetworkID/setNetworkID read and write this field, so
	 * either pair sees the other's writes.
	 */
	private int networkID;
	private int tsId;
	private int serviceId;
	private int frequency;
	/**
	 * Shared by getFymbolRate/setFymbolRate and getSymbolRate/setSymbolRate, so both pairs always
	 * return the same value.
	 */
	private int symbolRate;
	private int modulation;
	private int aPID;
	private int vPID;
	private int pcrPID;
	private String poId;
	private int poType;
	/**
	 * These flags are ints, not booleans; an unset flag reads as 0, the Java default, and no range
	 * is applied to any of them.
	 */
	private int isOTTLive;
	private int isOTTPlayBack;
	private int isPauseTV;
	private int isPlayBack;
	private int orderOTTLiveFlag;
	private int orderOTTPlayBack;
	private int orderPauseTVFlag;
	private int orderPlayBackFlag;
	
	/**
	 * This is the only field here with no counterpart in ChannelInfo, which otherwise declares the
	 * same fields.
	 */
	private String logoSpec;
	
	public String getChannelCode() {
		return channelCode;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	/**
	 * The JavaBeans property name comes from the accessor, so this pair exposes netWorkID while
	 * the pair further down exposes networkID, both backed by one field.
	 */
	public int getNetWorkID() {
		return networkID;
	}
	public void setNetWorkID(int netWorkID) {
		this.networkID = netWorkID;
	}
	public int getTsId() {
		return tsId;
	}
	public void setTsId(int tsId) {
		this.tsId = tsId;
	}
	public int getServiceId() {
		return serviceId;
	}
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
	public int getFrequency() {
		return frequency;
	}
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}
	/**
	 * Exposes the property fymbolRate over symbolRate; getSymbolRate further down exposes
	 * symbolRate over the same field.
	 */
	public int getFymbolRate() {
		return symbolRate;
	}
	public void setFymbolRate(int symbolRate) {
		this.symbolRate = symbolRate;
	}
	public int getModulation() {
		return modulation;
	}
	public void setModulation(int modulation) {
		this.modulation = modulation;
	}
	public int getaPID() {
		return aPID;
	}
	public void setaPID(int aPID) {
		this.aPID = aPID;
	}
	public int getvPID() {
		return vPID;
	}
	public void setvPID(int vPID) {
		this.vPID = vPID;
	}
	public int getPcrPID() {
		return pcrPID;
	}
	public void setPcrPID(int pcrPID) {
		this.pcrPID = pcrPID;
	}
	public String getPoId() {
		return poId;
	}
	public void setPoId(String poId) {
		this.poId = poId;
	}
	public int getPoType() {
		return poType;
	}
	public void setPoType(int poType) {
		this.poType = poType;
	}
	public int getIsOTTLive() {
		return isOTTLive;
	}
	public void setIsOTTLive(int isOTTLive) {
		this.isOTTLive = isOTTLive;
	}
	public int getIsOTTPlayBack() {
		return isOTTPlayBack;
	}
	public void setIsOTTPlayBack(int isOTTPlayBack) {
		this.isOTTPlayBack = isOTTPlayBack;
	}
	public int getIsPauseTV() {
		return isPauseTV;
	}
	public void setIsPauseTV(int isPauseTV) {
		this.isPauseTV = isPauseTV;
	}
	public int getIsPlayBack() {
		return isPlayBack;
	}
	public void setIsPlayBack(int isPlayBack) {
		this.isPlayBack = isPlayBack;
	}
	public int getOrderOTTLiveFlag() {
		return orderOTTLiveFlag;
	}
	public void setOrderOTTLiveFlag(int orderOTTLiveFlag) {
		this.orderOTTLiveFlag = orderOTTLiveFlag;
	}
	public int getOrderOTTPlayBack() {
		return orderOTTPlayBack;
	}
	public void setOrderOTTPlayBack(int orderOTTPlayBack) {
		this.orderOTTPlayBack = orderOTTPlayBack;
	}
	public int getOrderPauseTVFlag() {
		return orderPauseTVFlag;
	}
	public void setOrderPauseTVFlag(int orderPauseTVFlag) {
		this.orderPauseTVFlag = orderPauseTVFlag;
	}
	public int getOrderPlayBackFlag() {
		return orderPlayBackFlag;
	}
	public void setOrderPlayBackFlag(int orderPlayBackFlag) {
		this.orderPlayBackFlag = orderPlayBackFlag;
	}
	public String getLogoSpec() {
		return logoSpec;
	}
	public void setLogoSpec(String logoSpec) {
		this.logoSpec = logoSpec;
	}
	/**
	 * Second accessor pair for the networkID field; see getNetWorkID above.
	 */
	public int getNetworkID() {
		return networkID;
	}
	public void setNetworkID(int networkID) {
		this.networkID = networkID;
	}
	/**
	 * Second accessor pair for the symbolRate field; see getFymbolRate above.
	 */
	public int getSymbolRate() {
		return symbolRate;
	}
	public void setSymbolRate(int symbolRate) {
		this.symbolRate = symbolRate;
	}
}
