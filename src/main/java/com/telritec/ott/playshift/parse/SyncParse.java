package com.telritec.ott.playshift.parse;

import com.telritec.ott.playshift.data.CtrlData;
import com.telritec.ott.playshift.tools.JSONTools;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncParse extends BaseParse {
	public CtrlData ctrlData;

	@Override
	public boolean dataParse(byte[] dataBytes) {
		boolean isSucceed = false;
		 try {
			// optJSONObject gives null when "DataArea" is missing or not an object.
			JSONObject dataArea = new JSONObject(new String(dataBytes)).optJSONObject("DataArea");
			if (dataArea != null) {
				ctrlData = (CtrlData) JSONTools.getInstance().json2Object(dataArea, CtrlData.class);
				// Any parseable JSON with a DataArea object counts as success; the fields are not checked here.
				isSucceed = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSucceed;
	}

}
