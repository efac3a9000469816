package com.telritec.ott.data.bean.common;

/**
 * Test switch of EpgOperation.testEpg: when test is set, day replaces the current day of month.
 */
public class DateBean {

	private boolean test;
	private String day;

	public boolean isTest() {
		return test;
	}

	public String getDay() {
		return day;
	}
}
