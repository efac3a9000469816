/*
 * Holds a po_id fixed at construction and an Integer po_type that stays null until setPo_type is
 * called.
 */
package com.telritec.ott.data.portal.req;

public class json_get_product_offering implements portal_req_inf {
	String po_id;
	Integer po_type;

	public json_get_product_offering(String po_id) {
		super();
		this.po_id = po_id;
	}

	public void setPo_type(Integer po_type) {
		this.po_type = po_type;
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
