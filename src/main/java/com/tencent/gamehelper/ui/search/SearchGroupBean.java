/*
 * Reads a group search result's fields from JSON into public fields for display.
 */
package com.tencent.gamehelper.ui.search;

import org.json.JSONObject;

public class SearchGroupBean {

    public int type;
    public String param;
    public String isVideo;
    public String time;
    public String uri;
    public String desc;
    public String name;
    public String icon;
    public String source;

    public SearchGroupBean() {
    }

    /**
     * Null JSON leaves every field at null or 0, source included.
     */
    public SearchGroupBean(JSONObject object, String source) {
        if (object != null) {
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

    @Override
    public String toString() {
        // The log text labels this object SearchResultContentBean and leaves out source.
        return "SearchResultContentBean{" +
                ", param='" + param + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", uri='" + uri + '\'' +
                ", icon='" + icon + '\'' +
                ", isvideo='" + isVideo + '\'' +
                ", time='" + time + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
