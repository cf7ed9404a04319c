/*
 * Parses one option entry, its label text and icon address, from JSON; a null object yields null
 * instead of an empty option.
 */
package com.tencent.gamehelper.ui.netbar.model;

import org.json.JSONObject;

public class PropsOption {
    public String item;
    public String icon;

    public static PropsOption fromJson(JSONObject json) {
        if(json == null) {
            return null;
        }
        PropsOption option = new PropsOption();
        option.item = json.optString("item");
        option.icon = json.optString("icon");
        return option;
    }
}
