/*
 * Carries one entry of the user's ordered programs as plain strings: the asset id and name, the
 * order time, the product package code, the linked service code and a poster URL, each read and
 * written through a getter and setter. Extending MessageCode lets every entry also carry the
 * response fields that class defines.
 */
package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;

/**
 * 功能: 我的订购节目
 */
public class MyPlayInfoNew extends MessageCode {

	private String assetId; // 节目ID
	private String assetName; // 节目名称
	private String createTime; // 订购时间
	private String poCode; // 产品包ID
	private String serviceCode; // 关联的业务ID
	private String posterUrl;

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPoCode() {
		return poCode;
	}

	public void setPoCode(String poCode) {
		this.poCode = poCode;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

}
