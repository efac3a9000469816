/*
 * Request type with no parameters that always reports itself valid and never cacheable.
 */
package com.telritec.ott.data.portal.req;

public class json_search_hot_words implements portal_req_inf{

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isCache() {
		return false;
	}

}
