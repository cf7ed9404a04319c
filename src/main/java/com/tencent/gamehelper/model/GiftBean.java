/*
 * One gift of the sign-in page, from the server's gift JSON: its date ("yyyy-MM-dd"), state,
 * name, icon and content.
 */
package com.tencent.gamehelper.model;

import org.json.JSONObject;

public class GiftBean {
    public String date;
    public int state;
    public String name;
    public String icon;
    public String content;

    public GiftBean(JSONObject json) {
        if (json == null)
            return;
        date = json.optString("date");
        state = json.optInt("state");
        name = json.optString("name");
        icon = json.optString("icon");
        content = json.optString("content");
    }
}
