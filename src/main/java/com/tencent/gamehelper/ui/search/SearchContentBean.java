/*
 * Copies a search result's text fields from JSON into public fields, with an optional alternate
 * result stored in the alt-prefixed fields. Both constructors read the same keys, and missing keys
 * become empty strings or 0 through optString and optInt. The full JSON text is kept in rawJson or
 * altRawJson.
 */
package com.tencent.gamehelper.ui.search;

import org.json.JSONObject;

public class SearchContentBean {
    public String altDesc;
    public String altIsVideo;
    public String altTime;
    public String altIcon;
    public String altUri;
    public int altType;
    public String altName;
    public String altParam;
    public String altRawJson;

    public String desc;
    public String isVideo;
    public String time;
    public String icon;
    public String uri;
    public int type;
    public String name;
    public String param;
    public String rawJson;
    public String source;

    /**
     * With null JSON every field stays null or 0, source included, because source is set only
     * inside the null check.
     */
    public SearchContentBean(JSONObject object, String source) {
        if (object != null) {
            this.rawJson = object.toString();
            this.param = object.optString("param");
            this.name = object.optString("name");
            this.type = object.optInt("type");
            this.uri = object.optString("uri");
            this.icon = object.optString("icon");
            // The JSON key read here is sIsVideo, not isVideo.
            this.isVideo = object.optString("sIsVideo");
            this.time = object.optString("time");
            this.desc = object.optString("desc");
            this.source = source;
        }
    }

    /**
     * The main and alternate objects are read independently, so either may be null. Unlike the
     * other constructor, this one sets source even when both are null.
     */
    public SearchContentBean(JSONObject object, JSONObject altJson, String source) {
        if (object != null) {
            this.rawJson = object.toString();
            this.param = object.optString("param");
            this.name = object.optString("name");
            this.type = object.optInt("type");
            this.uri = object.optString("uri");
            this.icon = object.optString("icon");
            this.isVideo = object.optString("sIsVideo");
            this.time = object.optString("time");
            this.desc = object.optString("desc");
        }
        if (altJson != null) {
            this.altRawJson = altJson.toString();
            this.altParam = altJson.optString("param");
            this.altName = altJson.optString("name");
            this.altType = altJson.optInt("type");
            this.altUri = altJson.optString("uri");
            this.altIcon = altJson.optString("icon");
            this.altIsVideo = altJson.optString("sIsVideo");
            this.altTime = altJson.optString("time");
            this.altDesc = altJson.optString("desc");
        }
        this.source = source;
    }

}
