/*
 * Plain holder of three strings, business_sn, qrcode and pay_org, each with a getter and setter;
 * the fields have package access, so classes in this package can also read them directly.
 */
package com.telritec.ott.data.bean.common;

/**
 * 获取二维码的JavaBean
 */
public class QRCodeInfo {

	String business_sn;
	String qrcode;
	String pay_org;

	public String getBusiness_sn() {
		return business_sn;
	}

	public void setBusiness_sn(String business_sn) {
		this.business_sn = business_sn;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getPay_org() {
		return pay_org;
	}

	public void setPay_org(String pay_org) {
		this.pay_org = pay_org;
	}

}
