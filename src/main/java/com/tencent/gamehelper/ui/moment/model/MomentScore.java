/*
 * Parses a feed item's f_score JSON into an optional button, an icon and a list of strings.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentScore {

    public HomePageFunction button;
    public String icon;
    public List list = new ArrayList();

    public static MomentScore parseScore(FeedItem feedItem) {
        JSONObject scoreJson = null;
        try {
            scoreJson = new JSONObject(feedItem.f_score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null is returned when f_score is not valid JSON, so callers must check for it before
        // using the entry.
        if (scoreJson == null) {
            return null;
        }
        MomentScore entry = new MomentScore();
        String buttonStr = scoreJson.optString("button");
        if (!TextUtils.isEmpty(buttonStr)) {
            // The button is built from the raw button string only when that string is non-empty;
            // otherwise it stays null.
            entry.button = new HomePageFunction(buttonStr);
        }

        JSONArray arr = scoreJson.optJSONArray("list");
        if (arr != null && arr.length() > 0) {
            for (int i=0;i<arr.length();i++) {
                // optString converts each element to text, so numbers are added in their string
                // form.
                String value = arr.optString(i);
                entry.list.add(value);
            }
        }
        entry.icon = scoreJson.optString("icon");
        return entry;
    }
}
