/*
 * Holds the parameters of a program search. The constructor fixes the node, and setters fill in
 * the optional criteria and paging before the object is used as a request. Search type and current
 * page start at 1, while page size, user and every criterion stay null until they are set.
 */
package com.telritec.ott.data.portal.req;

public class json_search implements portal_req_inf{

	Integer search_type = 1;
	Integer current_page = 1;
	/**
	 * It has no default and stays null unless setPage_size is called.
	 */
	Integer page_size;
	String service_code = "OTT";
	String user_code;
	String node_id;

	String prog_name;

	String category;
	Integer year;
	String actors;
	String directors;

	public json_search(String node_id) {
		super();
		this.node_id = node_id;
	}

	public void setProg_name(String prog_name) {
		this.prog_name = prog_name;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public void setSearch_type(Integer search_type) {
		this.search_type = search_type;
	}

	public void setCurrent_page(Integer current_page) {
		this.current_page = current_page;
	}

	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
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
