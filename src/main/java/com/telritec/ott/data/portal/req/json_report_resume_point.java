/*
 * Holds user_code, asset_id, po_id, url and resume_point, all fixed at construction with no
 * setters. service_code is fixed at "OTT".
 */
package com.telritec.ott.data.portal.req;

public class json_report_resume_point implements portal_req_inf {
	String user_code;
	String asset_id;
	String po_id;
	Integer resume_point;
	String url;
	String service_code="OTT";

	/**
	 * url comes before resume_point in the argument list, the reverse of field order.
	 */
	public json_report_resume_point(String user_code, String asset_id,
			String po_id, String url,Integer resume_point) {
		super();
		this.user_code = user_code;
		this.asset_id = asset_id;
		this.po_id = po_id;
		this.url = url;
		this.resume_point = resume_point;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isCache() {
		return false;
	}
}
