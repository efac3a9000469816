package com.syvovio.third.device;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 基于组合模式设计的设备基类
 * 
 * 中间节点类（如 TVDevice）引入了 DeviceManager 接口，可以包含外设
 */
public abstract class Device {
	/** 设备名称 */
	public String mDeviceName;
	/** 设备状态 */
	public int mState = 0;
	/** 设备图标 */
	public Drawable mIcon;
	/** 设备Mac */
	public String mDeviceMac;
	/** 设备Model */
	public String mDeviceModel;
	/** 设备对应ip地址 */
	public String mDeviceIP;
	/** 设备平台标识 */
	public String mDeviceFlag;
	/** 设备类型 */
	public String mDeviceType;
	/** 设备CName */
	public String mCName;
	/** 设备描述标识 */
	public String mDeviceRslt;
	/** 是否在线 */
	public boolean mOnLine = false;

	/** 外设列表 */
	public ArrayList<Device> mListDevice = null;

	/**
	 * The constructor sets nothing, so fields keep their declared defaults: state 0, mOnLine
	 * false, and every string, the icon and mListDevice null.
	 */
	public Device() {

	}

	/**
	 * 获取设备名称
	 * 
	 * @return 设备名称字符串
	 */
	public String getDeviceName() {
		return mDeviceName;
	}

	/**
	 * 
	 * 设置设备名称
	 * 
	 * @param dname
	 *            设置的设备名称
	 * */
	public void setDeviceName(String dname) {
		mDeviceName = dname;
	}

	/**
	 * 获取设备ip
	 * 
	 * @return 返回设备ip地址
	 */
	public String getDeviceIP() {
		return mDeviceIP;
	}

	/**
	 * 设置设备ip
	 * 
	 * @param dIP
	 *            设备对应的ip地址
	 */
	public void setDeviceIP(String dIP) {
		mDeviceIP = dIP;
	}

	/**
	 * 获取设备平台标识
	 * 
	 * @return 返回设备的平台标识
	 */
	public String getDeviceFlag() {
		return mDeviceFlag;
	}

	/**
	 * 设置设备平台标识
	 * 
	 * @param dFlag
	 *            设备的平台标识
	 */
	public void setDeviceFlag(String dFlag) {
		mDeviceFlag = dFlag;
	}

	/**
	 * 获取设备类型
	 * 
	 * @return 返回设备类型
	 */
	public String getDeviceType() {
		return mDeviceType;
	}

	/**
	 * 设置设备类型
	 * 
	 * @param dType
	 *            设备的设备类型
	 */
	public void setDeviceType(String dType) {
		mDeviceType = dType;
	}

	/**
	 * 获取设备描述标识
	 * 
	 * @return 返回设备描述标识
	 */
	public String getDeviceRslt() {
		return mDeviceRslt;
	}

	/**
	 * 设置设备描述标识
	 * 
	 * @param dRslt
	 *            此设备的描述标识
	 * */
	public void setDeviceRslt(String dRslt) {
		mDeviceRslt = dRslt;
	}

	/**
	 * 获取设备对应的图标dIcon
	 * 
	 * @return 返回设备对应图标dIcon
	 */
	public Drawable getDeviceIcon() {

		return mIcon;
	}

	/**
	 * 设置设备图标
	 * 
	 * @param dIcon
	 *            设置设备对应的图标
	 */
	public void setDeviceIcon(Drawable dIcon) {
		// Only the Drawable reference is stored, so later changes to that object show through
		// getDeviceIcon.
		mIcon = dIcon;
	}

	/**
	 * 获取设备Mac
	 * 
	 * @return 返回对应mac地址
	 */
	public String getDeviceMac() {

		return mDeviceMac;
	}

	/**
	 * 设置Mac
	 * 
	 * @param dMac
	 *            设备mac地址
	 */
	public void setDeviceMac(String dMac) {
		mDeviceMac = dMac;
	}

	/**
	 * 获取设备Model
	 * 
	 * @return 返回设备型号
	 */
	public String getDeviceModel() {

		return mDeviceModel;
	}

	/**
	 * 设置Model
	 * 
	 * @param dModel
	 *            设备型号
	 */
	public void setDeviceModel(String dModel) {
		mDeviceModel = dModel;
	}

	/**
	 * 设置设备的状态
	 * 
	 * @param state
	 *            状态码
	 */
	public void setState(int state) {
		// Any int is accepted with no range check, and no state code is interpreted in this class.
		mState = state;
	}

	/**
	 * 获取设备的状态
	 * 
	 * @return 返回设备对应的状态码
	 */
	public int getState() {
		// Returns 0 until setState is called.
		return mState;
	}

	/**
	 * 设置设备CName
	 * 
	 * @param name
	 *            CName
	 */
	public void setCName(String name) {
		// Stored as given; null and empty names are not rejected.
		mCName = name;
	}

	/**
	 * 获取设备CName
	 * 
	 * @return CName
	 */
	public String getCName() {
		return mCName;
	}
}
