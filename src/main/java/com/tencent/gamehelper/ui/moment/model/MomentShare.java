/*
 * Turns a feed item's f_content JSON into the fields of a share card.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentShare {
    public String title;
    public String subTitle;
    public String image;
    public String link;

    /**
     * A share object is always returned. When f_content is empty or not valid JSON, every field
     * stays null. Keys missing from valid JSON give empty strings through optString.
     */
    public static Object parseShare(FeedItem feedItem) {
        MomentShare share = new MomentShare();
        if (!TextUtils.isEmpty(feedItem.f_content)) {
            try {
                JSONObject content = new JSONObject(feedItem.f_content);
                share.title = content.optString("title");
                share.subTitle = content.optString("subTitle");
                share.image = content.optString("image");
                share.link = content.optString("link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return share;
    }
}
