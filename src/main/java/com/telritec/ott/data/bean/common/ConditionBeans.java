/*
 * Carries a list of CategoryInfo entries alongside MessageCode's fields; the list is stored as
 * given and may be null.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

public class ConditionBeans extends MessageCode {

	private List<CategoryInfo> ListOfCategory;

	public List<CategoryInfo> getListOfCategory() {
		return ListOfCategory;
	}

	public void setListOfCategory(List<CategoryInfo> listOfCategory) {
		ListOfCategory = listOfCategory;
	}
}
