package com.telritec.ott.data.bean.common;

import java.io.Serializable;
import java.util.List;

/**
 * The programme guide of one channel for one date (ListOfDate of json_get_channel).
 */
public class EPGbyDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EPGEvent> ListOfEPG;

	public List<EPGEvent> getListOfEPG() {
		return ListOfEPG;
	}
}
