/*
 * Holds one message's identifier, titles, summary, time and provider as text, read only through
 * getters.
 */
package com.telritec.ott.data.bean.operation;

/**
 * One system message of json_get_system_messages.
 */
public class Messages {

	/**
	 * Every field is a string; any field that was never set stays null.
	 */
	private String id;
	private String titleBrief;
	private String titleFull;
	private String summaryMedium;
	private String msgTime;
	private String provide;

	public String getId() {
		return id;
	}

	public String getTitleBrief() {
		return titleBrief;
	}

	public String getTitleFull() {
		return titleFull;
	}

	public String getSummaryMedium() {
		return summaryMedium;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public String getProvide() {
		return provide;
	}
}
