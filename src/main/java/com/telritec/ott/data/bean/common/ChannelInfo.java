/*
 * Holds a channel's identifiers, tuning numbers and int flags as mutable fields, with one getter
 * and setter per field and no logic. Its fields match ChannelAttribute's apart from logoSpec. It
 * has only a single accessor pair for networkID and a single pair for symbolRate.
 */
package com.telritec.ott.data.bean.common;

/**
 * Unlike ChannelBeans and CommonChannelInfo, this class does not implement Serializable, so it
 * cannot be passed to Parcel.writeSerializable.
 */
public class ChannelInfo {
	private String channelCode;
	private String caption;
	private String logo;
	private String serviceCode;
	/**
	 * Only getNetWorkID/setNetWorkID reach this field, so the bean property is netWorkID, not
	 * networkID; ChannelAttribute exposes both names.
	 */
	private int networkID;
	private int tsId;
	private int serviceId;
	private int frequency;
	/**
	 * Only getFymbolRate/setFymbolRate reach this field, so the bean property is fymbolRate;
	 * ChannelAttribute has that name too, plus symbolRate.
	 */
	private int symbolRate;
	private int modulation;
	private int aPID;
	private int vPID;
	private int pcrPID;
	private String poId;
	private int poType;
	/**
	 * The flags are stored as ints with no checks, so any value is accepted and an unset flag
	 * reads as 0.
	 */
	private int isOTTLive;
	private int isOTTPlayBack;
	private int isPauseTV;
	private int isPlayBack;
	private int orderOTTLiveFlag;
	private int orderOTTPlayBack;
	private int orderPauseTVFlag;
	private int orderPlayBackFlag;
	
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
	/**
	 * The name after get is aPID, kept with its lowercase first letter, so the bean property is
	 * aPID; getvPID likewise gives vPID.
	 */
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
}
