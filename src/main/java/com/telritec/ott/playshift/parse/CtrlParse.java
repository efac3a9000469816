/*
 * Decodes the frame data as JSON text and maps its DataArea object to a MessageCode in rspMsg. It
 * returns false when DataArea is absent or the JSON is malformed; other exceptions are not caught.
 */
package com.telritec.ott.playshift.parse;

import com.telritec.ott.playshift.data.MessageCode;
import com.telritec.ott.playshift.tools.JSONTools;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlParse extends BaseParse {
	public MessageCode rspMsg;

	@Override
	public boolean dataParse(byte[] dataBytes) {
		boolean isSucceed = false;
		try {
			JSONObject dataArea = new JSONObject(new String(dataBytes)).optJSONObject("DataArea");
			if (dataArea == null) {
				return isSucceed;
			}
			rspMsg = (MessageCode) JSONTools.getInstance().json2Object(dataArea,
					MessageCode.class);
			isSucceed = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSucceed;
	}

}
