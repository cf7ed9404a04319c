/*
 * Parses an operation entry's name, icon and opUpdate from JSON and keeps the whole object's text
 * in rawJson. Null input returns null, and missing keys become empty strings through optString.
 */
package com.tencent.gamehelper.ui.information.model;

import org.json.JSONObject;

public class OperationInfo {
    public String name;
    public String icon;
    public String opUpdate;
    public String rawJson;

    public static OperationInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        OperationInfo info = new OperationInfo();
        info.name = data.optString("name");
        info.icon = data.optString("icon");
        info.opUpdate = data.optString("opUpdate");
        info.rawJson = data.toString();
        return info;
    }

}
