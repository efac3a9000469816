/*
 * Holds a user_code given at construction. Every other field is filled by its own setter, so
 * asset_id, asset_name, po_id, comment and comment_id stay null until set.
 */
package com.telritec.ott.data.portal.req;

public class json_comment implements portal_req_inf {
	String user_code;
	String asset_id;
	String asset_name;
	String po_id;
	/**
	 * Stays "add" until setType replaces it.
	 */
	String type="add";
	String comment;
	Integer comment_id;

	public json_comment(String user_code) {
		this.user_code = user_code;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setComment_id(Integer comment_id) {
		this.comment_id = comment_id;
	}

	public void setAsset_id(String asset_id) {
		this.asset_id = asset_id;
	}

	public void setPo_id(String po_id) {
		this.po_id = po_id;
	}

	public void setAsset_name(String asset_name) {
		this.asset_name = asset_name;
	}

	public void setComment(String comment) {
		this.comment = comment;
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
