/*
 * Describes one channel for the app: ids, caption, logo, play url, the current and next EPG events
 * and its EPG by date. It can travel between Android components two ways. One is Java
 * serialization, pinned by serialVersionUID. The other is Parcelable, where writeToParcel and the
 * private Parcel constructor must agree field by field. Sorting is by caption, while equals and
 * hashCode use channelCode only.
 */
package com.telritec.ott.data.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 通用的频道信息
 * 
 */
public class CommonChannelInfo implements Serializable, Comparable<CommonChannelInfo>, Parcelable {
	/**
	 * Fixed so that serialized instances stay readable after the class changes; a mismatch makes
	 * deserialization throw InvalidClassException.
	 */
	private static final long serialVersionUID = -5041237124321319662L;
	private String channelId;
	private String channelCode;
	private String poId;
	private int poType;
	private String caption;
	private String logo;
	private String serviceCode;
	private int serviceId;
	private String url;
	private EPGEventAttribute currentEvent;
	private EPGEventAttribute nextEvent;
	private EPGbyDate mEPGbyDate;// 频道的节目单

	/**
	 * Starts true for objects built with the no-argument constructor; the parcel carries it as a
	 * single byte.
	 */
	private boolean isFromPortal = true;// 是否从频道表中消息中过来的，默认true

	public CommonChannelInfo() {

	}

	/**
	 * Android looks up this public static CREATOR to rebuild instances from a Parcel; newArray
	 * only sizes the array and leaves its slots null.
	 */
	public static final Parcelable.Creator<CommonChannelInfo> CREATOR = new Creator<CommonChannelInfo>() {

		@Override
		public CommonChannelInfo[] newArray(int size) {
			return new CommonChannelInfo[size];
		}

		@Override
		public CommonChannelInfo createFromParcel(Parcel source) {
			return new CommonChannelInfo(source);
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes; change both sides together or later fields
	 * are misread.
	 */
	private CommonChannelInfo(Parcel source) {
		this.channelCode = source.readString();
		this.poId = source.readString();
		this.caption = source.readString();
		this.logo = source.readString();
		this.serviceCode = source.readString();
		this.serviceId = source.readInt();
		this.url = source.readString();
		this.currentEvent = (EPGEventAttribute) source.readSerializable();
		this.nextEvent = (EPGEventAttribute) source.readSerializable();
		// Any positive byte means true, matching the 1 or 0 that writeToParcel writes.
		this.isFromPortal = source.readByte() > 0;
		this.mEPGbyDate = (EPGbyDate) source.readSerializable();
		this.channelId = source.readString();
		this.poType = source.readInt();
	}

	public EPGEventAttribute getCurrentEvent() {
		return currentEvent;
	}

	public void setCurrentEvent(EPGEventAttribute currentEvent) {
		this.currentEvent = currentEvent;
	}

	public EPGEventAttribute getNextEvent() {
		return nextEvent;
	}

	public void setNextEvent(EPGEventAttribute nextEvent) {
		this.nextEvent = nextEvent;
	}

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

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public boolean isFromPortal() {
		return isFromPortal;
	}

	public void setFromPortal(boolean isFromPortal) {
		this.isFromPortal = isFromPortal;
	}

	public EPGbyDate getMEPGbyDate() {
		return mEPGbyDate;
	}

	public void setMEPGbyDate(EPGbyDate mEPGbyDate) {
		this.mEPGbyDate = mEPGbyDate;
	}

	@Override
	public int compareTo(CommonChannelInfo another) {
		// Null captions sort before any non-null caption and compare equal to each other.
		// Otherwise the order ignores case, so caption Abc against abd gives a negative result and
		// Abc against abc gives 0.
		return another.caption == null ? (caption == null ? 0 : 1) : (caption == null ? -1 : caption.compareToIgnoreCase(another.caption));
	}

	@Override
	public boolean equals(Object o) {
		// Any exception yields false: an argument that is not a CommonChannelInfo, a null
		// argument, or a null channelCode on the argument.
		try {
			CommonChannelInfo tmp = (CommonChannelInfo) o;
			return tmp.channelCode.equals(this.channelCode);
		} catch (Exception ignore) {
		}
		return false;
	}

	@Override
	public int hashCode() {
		/* 对于Hashtable来说，equals相同hashcode就必须相同，
	            但反过来，相同的hashcode，equals不一定相同(当然越不一样越好)。*/
		int result = 1;
		// Based on channelCode, the same field equals compares; a null channelCode counts as 0.
		result = (channelCode == null ? 0 : channelCode.hashCode()) * 31 + result;
		// Worked value: with a null channelCode the result is 0 * 31 + 1 = 1; otherwise it is
		// channelCode.hashCode() * 31 + 1, with int overflow wrapping.
		return result;
	}

	@Override
	public String toString() {
		// The channelId field is not included in the text.
		return "CommonChannelInfo [channelCode=" + channelCode + ", poId=" + poId + ", poType=" + poType + ", caption=" + caption + ", logo=" + logo + ", serviceCode=" + serviceCode
				+ ", serviceId=" + serviceId + ", url=" + url + ", currentEvent=" + currentEvent + ", nextEvent=" + nextEvent + ", mEPGbyDate=" + mEPGbyDate + ", isFromPortal="
				+ isFromPortal + "]";
	}

	@Override
	public int describeContents() {
		// Returning 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(channelCode);
		dest.writeString(poId);
		dest.writeString(caption);
		dest.writeString(logo);
		dest.writeString(serviceCode);
		dest.writeInt(serviceId);
		dest.writeString(url);
		// The three EPG fields go through writeSerializable, so their classes must be Serializable
		// and each is written with Java serialization inside the parcel.
		dest.writeSerializable(currentEvent);
		dest.writeSerializable(nextEvent);
		dest.writeByte((byte) (isFromPortal ? 1 : 0));
		dest.writeSerializable(mEPGbyDate);
		dest.writeString(channelId);
		dest.writeInt(poType);
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

}
