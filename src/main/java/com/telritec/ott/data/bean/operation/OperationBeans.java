package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;

/**
 * Reply of the portal's operations: play url, authorisation (subFlag 0 = authorised) and price.
 */
public class OperationBeans extends MessageCode {

	private String url;
	private int subFlag;
	private String price;

	public String getUrl() {
		return url;
	}

	public int getSubFlag() {
		return subFlag;
	}

	public String getPrice() {
		return price;
	}
}
