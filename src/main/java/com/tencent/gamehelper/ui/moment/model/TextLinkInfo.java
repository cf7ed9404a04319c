/*
 * Holds a text with its links plus display data, built by fromJson. Only text, links, name and
 * icon are read, so level, extra, count and ordinal stay at their defaults here. A null JSON
 * yields an all-null instance.
 */
package com.tencent.gamehelper.ui.moment.model;

import org.json.JSONObject;

public class TextLinkInfo {

    public String text;
    public String links;

    public String name;
    public String icon;
    public int level;
    public String extra;
    public int count;
    public int ordinal;

    public static TextLinkInfo fromJson(JSONObject json) {
        TextLinkInfo info = new TextLinkInfo();
        if (json == null) {
            return info;
        }
        info.text = json.optString("text");
        info.links = json.optString("links");
        info.name = json.optString("name");
        info.icon = json.optString("icon");
        return info;
    }

}
