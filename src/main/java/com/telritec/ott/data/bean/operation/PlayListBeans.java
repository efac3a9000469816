/*
 * Groups a user code with one page of MyPlayInfo entries and its PageInfoEntry, alongside the
 * inherited message code; every field is set and read through plain accessors.
 */
package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.PageInfoEntry;

import java.util.List;

public class PlayListBeans extends MessageCode{
	
	 private String userCode;
	 
	 /**
	  * If this bean is filled by the default Gson used in PortalRspParse, the capitalised field
	  * name is the JSON key, so renaming the field changes what gets read.
	  */
	 private List<MyPlayInfo> ListOfMyPlayInfo;
	    

		private PageInfoEntry PageInfo;
		
		public String getUserCode() {
			return userCode;
		}

		public void setUserCode(String userCode) {
			this.userCode = userCode;
		}
		
		public List<MyPlayInfo> getListOfMyPlayInfo() {
			return ListOfMyPlayInfo;
		}

		public void setListOfMyPlayInfo(List<MyPlayInfo> listOfMyPlayInfo) {
			ListOfMyPlayInfo = listOfMyPlayInfo;
		}

		public PageInfoEntry getPageInfo() {
			return PageInfo;
		}

		public void setPageInfo(PageInfoEntry pageInfo) {
			PageInfo = pageInfo;
		}
}
