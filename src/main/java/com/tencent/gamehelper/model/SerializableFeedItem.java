/*
 * The values of a photo moment that the album viewer shows and changes (likes, comments,
 * forwards), with the moment's original picture urls.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerializableFeedItem implements Serializable {
    public long f_feedId;
    public long f_userId;
    public int f_isLike;
    public String f_likeTotal;
    public String f_commentTotal;
    public String f_forwardTotal;
    public String f_text;
    public long f_time;
    /** The moment's pictures in full size, in order (the "base" url of each f_content entry). */
    public List<String> original = new ArrayList<>();

    /**
     * The item must not be null, because its fields are read with no check. The counts stay
     * strings, exactly as in FeedItem.
     */
    public static SerializableFeedItem from(FeedItem item) {
        SerializableFeedItem result = new SerializableFeedItem();
        result.f_feedId = item.f_feedId;
        result.f_userId = item.f_userId;
        result.f_isLike = item.f_isLike;
        result.f_likeTotal = item.f_likeTotal;
        result.f_commentTotal = item.f_commentTotal;
        result.f_forwardTotal = item.f_forwardTotal;
        result.f_text = item.f_text;
        result.f_time = item.f_time;
        // When f_content is null or empty, no parsing is done and original stays empty.
        if (!TextUtils.isEmpty(item.f_content)) {
            try {
                // If f_content is not a JSON array, this line throws. The catch below logs the
                // error, original stays empty, and the copied fields are still returned.
                JSONArray images = new JSONArray(item.f_content);
                for (int i = 0; i < images.length(); i++) {
                    JSONObject image = images.optJSONObject(i);
                    // Entries that are not objects are skipped, so original can hold fewer urls
                    // than the array has entries. An object without "base" adds "".
                    if (image != null)
                        result.original.add(image.optString("base"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static List<SerializableFeedItem> convertList(List<FeedItem> items) {
        // A null list gives an empty list. The order is kept. A null element inside the list would
        // fail inside from.
        List<SerializableFeedItem> result = new ArrayList<>();
        if (items != null) {
            for (FeedItem item : items)
                result.add(from(item));
        }
        return result;
    }
}
