/*
 * Holds a user_code from the constructor plus paging fields. current_page starts at 1 and
 * page_size stays null until setPage_size; service_code is fixed at "OTT".
 */
package com.telritec.ott.data.portal.req;

/**收藏列表
 */
public class json_mybookmark implements portal_req_inf {
	String user_code;
	String service_code="OTT";
	Integer current_page=1;
	Integer page_size;

	public json_mybookmark(String user_code) {
		super();
		this.user_code = user_code;
	}

	public void setCurrent_page(Integer current_page) {
		this.current_page = current_page;
	}

	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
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
