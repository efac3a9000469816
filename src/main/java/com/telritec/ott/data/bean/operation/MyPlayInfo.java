/*
 * Read-only play entry holding an asset id, a token and an Integer resume point that may be null.
 * It has no setters, so values can only arrive through reflection, such as Gson.
 */
package com.telritec.ott.data.bean.operation;

import com.telritec.ott.data.bean.MessageCode;

public class MyPlayInfo extends MessageCode{
		
	    private String assetId;
	    
	    private String token;
	    
	    private Integer resumePoint;

		public String getAssetId() {
			return assetId;
		}

		public String getToken() {
			return token;
		}

		public Integer getResumePoint() {
			return resumePoint;
		}

}
