/*
 * Carries a user name with a security question and its answer, all fixed at construction, and
 * always reports itself valid and never cacheable.
 */
package com.telritec.ott.data.portal.req;

public class json_user_get_password implements portal_req_inf{

	String user_name;
	String question;
	String answer;
	
	public json_user_get_password(String user_name, String question, String answer) {
		super();
		this.user_name = user_name;
		this.question = question;
		this.answer = answer;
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
