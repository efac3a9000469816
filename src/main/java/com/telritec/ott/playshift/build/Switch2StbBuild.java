/*
 * Builds command 1, whose data area is the given JSON object's string form.
 */
package com.telritec.ott.playshift.build;

import org.json.JSONObject;

/**
 * 换台
 */
public class Switch2StbBuild extends BaseBuild {

    public Switch2StbBuild(JSONObject body) {
        jsonObj = body;
    }

    JSONObject jsonObj;

    @Override
    public byte[] buildDataBytes() {
        // A null body gives an empty data area rather than failing.
        if (jsonObj == null) {
            return new byte[0];
        } else {
            return jsonObj.toString().getBytes();
        }
    }

    @Override
    public byte getCmdType() {
        return 1;
    }
}
