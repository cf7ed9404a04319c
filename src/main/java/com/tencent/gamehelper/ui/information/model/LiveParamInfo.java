/*
 * Wraps a live-stream info object and decodes its "param" field, a JSON object stored as a string,
 * to read the groupLiving flag.
 */
package com.tencent.gamehelper.ui.information.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveParamInfo {
    public JSONObject info;
    public JSONObject param;
    public boolean groupLiving;
    public String type;
    public String background;

    public LiveParamInfo() {
    }

    public LiveParamInfo(JSONObject info) {
        this.info = info;
        try {
            // info must not be null, because has() is called on it directly.
            if (this.info.has("param")) {
                String param2 = this.info.optString("param");
                if (!TextUtils.isEmpty(param2)) {
                    // Malformed text throws a JSONException that is caught below; param then stays
                    // null and groupLiving stays false.
                    param = new JSONObject(param2);
                    // Only the value 1 counts; a missing key reads as 0 and gives false.
                    groupLiving = param.optInt("groupLiving") == 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
