/*
 * Describes one column of search results read from JSON: its name, type, hint, game, icon, jump
 * target and whether more results exist. getFullName puts the game name in front of the column
 * name for display.
 */
package com.tencent.gamehelper.ui.search;

import android.text.TextUtils;

import org.json.JSONObject;

public class SearchColumnBean {
    public String name;
    public String type;
    public String hint;
    public String gameName;
    public int gameId;
    public String desc;
    public String icon;
    public boolean hasMore;
    public JSONObject jumpUrl;

    public SearchColumnBean() {
    }

    public SearchColumnBean(JSONObject json) {
        if (json != null) {
            this.name = json.optString("name");
            this.type = json.optString("type");
            this.hint = json.optString("hint");
            this.gameName = json.optString("gameName");
            this.gameId = json.optInt("gameId");
            this.desc = json.optString("desc");
            this.icon = json.optString("icon");
            // Only the string 1 counts as having more results; a missing key or any other value
            // gives false.
            this.hasMore = "1".equals(json.optString("more"));
            this.jumpUrl = json.optJSONObject("jumpUrl");
        }
    }

    /**
     * Works like the one-argument constructor, except that a gameId of 1 or more overrides the
     * JSON value. E.g. passing 0 keeps the gameId from the JSON, while passing 5 gives 5.
     */
    public SearchColumnBean(JSONObject json, int gameId) {
        if (json != null) {
            this.name = json.optString("name");
            this.type = json.optString("type");
            this.hint = json.optString("hint");
            this.gameName = json.optString("gameName");

            if (gameId < 1) {
                this.gameId = json.optInt("gameId");
            } else {
                this.gameId = gameId;
            }

            this.desc = json.optString("desc");
            this.icon = json.optString("icon");
            this.hasMore = "1".equals(json.optString("more"));
            this.jumpUrl = json.optJSONObject("jumpUrl");
        }
    }

    public String getFullName() {
        if (!TextUtils.isEmpty(gameName)) {
            // The two names are joined with no separator, e.g. gameName A and name B give AB; an
            // empty or null gameName returns name alone.
            return gameName + name;
        }
        return name;
    }

    @Override
    public String toString() {
        return "SearchColumnBean{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", hasmore=" + hasMore +
                '}';
    }
}
