/*
 * Builds command 15, whose data area is the JSON object {"DataArea": {...}} made from a CtrlData.
 * The CtrlData is filled from a CtrlEvent's type, value and description.
 */
package com.telritec.ott.playshift.build;

import com.telritec.ott.log.AvitLog;
import com.telritec.ott.playshift.data.CtrlData;
import com.telritec.ott.playshift.tools.JSONTools;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlBuild extends BaseBuild {

    CtrlData ctrl = new CtrlData();

    /**
     * The fields are copied at construction, so a later setValue on the enum constant does not
     * change this instance.
     */
    public CtrlBuild(CtrlData.CtrlEvent event) {
        ctrl.type = event.type;
        ctrl.value = event.value;
        ctrl.description = event.description;
    }

    @Override
    public byte[] buildDataBytes() {
        // Invalid data or a JSONException yields an empty array, so buildMsg then sends a frame
        // with length 0.
        if (ctrl.isValid()) {
            try {
                JSONObject obj = JSONTools.getInstance().object2Json(ctrl);
                JSONObject ret = new JSONObject();
                ret.put("DataArea", obj);
                return ret.toString().getBytes();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AvitLog.e("CtrlBuild", "ERROR : send control data " + ctrl + " is invalid!!!");
        }
        return new byte[0];
    }

    @Override
    public byte getCmdType() {
        return 15;
    }

}
