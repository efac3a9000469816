package com.telritec.ott.data.bean.common;

import java.util.List;

/**
 * One filter of json_get_select_conditions: categoryId is the key sent with
 * json_get_select_movies, the first condition stands for "all".
 */
public class CategoryInfo {

	private String categoryId;
	private List<ConditionInfo> ListOfCondition;

	public String getCategoryId() {
		return categoryId;
	}

	public List<ConditionInfo> getCategoryListOfCondition() {
		return ListOfCondition;
	}
}
