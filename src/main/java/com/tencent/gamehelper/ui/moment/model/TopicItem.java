/*
 * Holds a topic tag read from JSON by the second constructor, with a lazily cached display name
 * stripped of '#'. The no-arg constructor leaves every field at its default for callers to fill.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.common.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicItem implements Serializable {

    public TopicItem() {
    }

    public TopicItem(JSONObject json) {
        this.id = StringUtil.getJsonLongOrZero(json, "id");
        this.name = json.optString("name");

        // Any non-zero "recomment" value counts as recommended; a missing key counts as not
        // recommended.
        this.isRecommend = json.optInt("recomment", 0) == 0 ? false : true;
        this.hotScore = json.optString("hotScore", "");
        // -1 marks a missing hot score level.
        this.hotScoreLevel = json.optInt("hotScoreLevel", -1);

        // icon, desc, time and background are read only when the JSON has an "icon" key; otherwise
        // they stay null or 0.
        if (json.has("icon")) {
            icon = json.optString("icon");
            desc = json.optString("desc");
            time = json.optInt("time");
            background = json.optString("background");
        }
    }

    public long id;//标签ID
    public String name;//标签名称
    public boolean isRecommend;
    public String hotScore;
    public int hotScoreLevel; // hotScore 等级

    private String pureName;

    /**
     * Computed once and cached: "#Tag# " becomes "Tag". Changing name afterwards does not refresh
     * it, and a null name returns null.
     */
    public String getPureName() {
        if (pureName == null && name != null) {
            pureName = name.replaceAll("#", "").trim();
        }
        return pureName;
    }

    public String icon;
    public String desc;
    public long time;
    public String background;
}
