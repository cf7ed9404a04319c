/*
 * One entry of the region header's rolling list: the avatar and the line of text that float by as
 * a danmaku. Missing keys give empty strings.
 */
package com.tencent.gamehelper.ui.region.model;

import org.json.JSONObject;

public class RegionInfo {
    /* 头像 */
    public String avatarUrl;
    /* 弹幕文字 */
    public String text;

    public RegionInfo(JSONObject json) {
        if (json != null) {
            avatarUrl = json.optString("avatarUrl");
            text = json.optString("text");
        }
    }
}
