/*
 * Turns a feed item into post content: emoji-rendered text, plus the thumbnail URLs of its
 * pictures and the size of the first picture.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentContent {
    public CharSequence text;
    public List thumbnails = new ArrayList();
    public int width;
    public int height;
    public String content;

    public static Object parseContent(FeedItem feedItem) {
        MomentContent entry = new MomentContent();
        // Text is built when f_text is non-empty or f_links holds something other than the empty
        // array "[]"; otherwise text stays null. Emoji are sized at 23dp converted to pixels.
        if (!TextUtils.isEmpty(feedItem.f_text) || (!TextUtils.isEmpty(feedItem.f_links) && !feedItem.f_links.equals("[]"))) {
            int size = DensityUtils.dpToPx(AppContextHolder.getContext(), 23.0F);
            entry.text = EmojiParser.loadEmojiTextNoView(feedItem.f_text, feedItem.f_links, size, size);
        }

        if (!TextUtils.isEmpty(feedItem.f_content)) {
            JSONArray pictureJsonArray = null;
            try {
                // If f_content is not a JSON array, the error is printed and no thumbnails are
                // added, but the raw string is still kept in content.
                pictureJsonArray = new JSONArray(feedItem.f_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (pictureJsonArray != null && pictureJsonArray.length() > 0) {
                entry.width = 100;
                entry.height = 100;
                int size = pictureJsonArray.length();
                JSONObject picJson;
                for (int i = 0; i < size; i++) {
                    picJson = pictureJsonArray.optJSONObject(i);
                    entry.thumbnails.add(picJson.optString("thumb"));
                    // Only the first picture sets width and height, so for pictures of 300x200 and
                    // then 100x100 the entry is 300x200.
                    if (i == 0) {
                        entry.width = picJson.optInt("width");
                        entry.height = picJson.optInt("height");
                    }
                }
            }
            entry.content = feedItem.f_content;
        }
        return entry;
    }
}
