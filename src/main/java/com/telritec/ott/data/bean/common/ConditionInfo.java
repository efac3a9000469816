package com.telritec.ott.data.bean.common;

/**
 * One value of a filter category.
 */
public class ConditionInfo {

	private String conditionName;

	public String getConditionName() {
		return conditionName;
	}
}
