/*
 * Reads a circle search result from JSON into display fields, a raw param object and a list of
 * avatar strings.
 */
package com.tencent.gamehelper.ui.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCircleBean {

    public String showId;
    public final int type;
    public String icon;
    public String desc;
    public String name;
    public final JSONObject param;
    public List avatars;
    public String source;

    /**
     * The object must not be null, because it is read without any check.
     */
    public SearchCircleBean(JSONObject object, String source) {
        this.icon = object.optString("icon");
        this.name = object.optString("name");
        this.desc = object.optString("desc");
        this.showId = object.optString("showId");
        // A non-empty showId gets a display prefix, e.g. 123 becomes ID: 123, while an empty one
        // stays empty.
        if (!TextUtils.isEmpty(this.showId)) {
            this.showId = "ID: " + this.showId;
        }
        this.type = object.optInt("type");
        this.param = object.optJSONObject("param");
        this.source = source;
        avatars = new ArrayList<String>();
        // A missing avatars array leaves an empty list, so avatars is never null.
        JSONArray jsonArray = object.optJSONArray("avatars");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                avatars.add(jsonArray.optString(i));
            }
        }
    }


}
