package com.telritec.ott.data.bean.common;

/**
 * A product offering: poType 1 is a package; price is in cents, as the portal sends it.
 */
public class DataPoInfo {

	private String poName;
	private int poType;
	private String price;

	public String getPoName() {
		return poName;
	}

	public int getPoType() {
		return poType;
	}

	public String getPrice() {
		return price;
	}
}
