package com.telritec.ott.data.bean.common;

/**
 * One record of json_get_order_record: the product offering that was ordered.
 */
public class OrderRecord {

	private DataPoInfo PoInfo;

	public DataPoInfo getPoInfo() {
		return PoInfo;
	}
}
