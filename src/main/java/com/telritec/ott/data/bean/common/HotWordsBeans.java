/*
 * Extends MessageCode with a list of hot-word strings, exposed through a plain getter and setter
 * pair.
 */
package com.telritec.ott.data.bean.common;

import com.telritec.ott.data.bean.MessageCode;

import java.util.List;

public class HotWordsBeans extends MessageCode {

	private List<String> ListOfHotWord;

	public List<String> getListOfHotWord() {
		return ListOfHotWord;
	}

	public void setListOfHotWord(List<String> ListOfHotWord) {
		this.ListOfHotWord = ListOfHotWord;
	}
}
