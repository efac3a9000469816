/*
 * Defines the contract that every request class here implements, isValid and isCache, and groups
 * shared constants in nested interfaces.
 */
package com.telritec.ott.data.portal.req;

public interface portal_req_inf {
	interface SERVICE_CODE{
		static final String OTT = "OTT";
		static final String VOD = "VOD";
		/**
		 * Evaluates to "VOD,OTT", a comma-joined list of both service codes.
		 */
		static final String ALL = VOD+","+OTT;
	}
	interface DISCOUNT_TYPE{
		static final Integer ONCE = 0;
		static final Integer CYCLE = 1;
		static final Integer FREE = 2;		
	}
	
	interface CHANNEL_TYPE{
		static final Integer LIVE = 1;
		static final Integer BACK = 2;
		static final Integer SHIFT = 3;
	}
	interface CONTENT_TYPE {

		static final Integer HOT = 1;
		static final Integer RECOMMAND = 2;
		static final Integer NEW = 3;
		static final Integer POPULATE = 4;
		static final Integer SEARCH = 5;
	}
	interface OPT_TYPE{
		/**
		 * ADD is the default type of json_reserve.
		 */
		static final String ADD = "add";
		static final String DELETE = "delete";
	}
	public boolean isValid();
	public boolean isCache();
}
