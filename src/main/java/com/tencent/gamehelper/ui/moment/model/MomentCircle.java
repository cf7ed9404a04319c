/*
 * Parses a circle entry from a feed item's f_label JSON string into an id, icon, name and
 * description.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentCircle {
    public long circleId;
    public String icon;
    public String name;
    public String desc;

    public static Object parseCircle(FeedItem feedItem) {
        // If f_label is not valid JSON, the error is printed and null is returned, so callers of
        // this Object-typed result must handle null.
        try {
            JSONObject content = new JSONObject(feedItem.f_label);
            MomentCircle circle = new MomentCircle();
            circle.circleId = StringUtil.getJsonLongOrZero(content, "circleId");
            circle.icon = content.optString("icon");
            circle.name = content.optString("name");
            circle.desc = content.optString("desc");
            return circle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
