/*
 * Keeps a JSON array string together with a parsed copy, so elements can be removed and the result
 * serialized again.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * json数组
 * */
public class MomentJsonList {
    public String json;

    private JSONArray plateArray;

    /**
     * json keeps the string given here and is not updated by removeAt; only toJsonString reflects
     * removals.
     */
    public MomentJsonList(String jsonText) {
        json = jsonText;
        if (!TextUtils.isEmpty(json)) {
            try {
                plateArray = new JSONArray(jsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJsonString() {
        String text = "";
        // An array that is unparsed, invalid or emptied serializes to an empty string rather than
        // "[]".
        if (plateArray != null && plateArray.length() != 0) {
            text = plateArray.toString();
        }
        return text;
    }

    public void removeAt(int index) {
        if (plateArray != null && plateArray.length() != 0) {
            if (plateArray.length() > index) {
                plateArray.remove(index);
            }
        }
    }
}
