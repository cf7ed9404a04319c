// Stand-in for the maker's points (integral) SDK: keeps the user's points record in memory.
package com.tencent.integral;

import android.content.Context;

import org.json.JSONObject;

import java.util.Iterator;

public class IntegralManager {
    private static JSONObject points = new JSONObject();

    /** Replaces the points record with the server's. */
    public static synchronized void syncIntegral(Context context, JSONObject data) {
        points = data != null ? data : new JSONObject();
    }

    /** Adds each numeric value of the grant to the record's value under the same key. */
    public static synchronized void addIntegral(Context context, JSONObject data) {
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = data.opt(key);
            try {
                if (value instanceof Number) {
                    points.put(key, points.optLong(key) + ((Number) value).longValue());
                } else {
                    points.put(key, value);
                }
            } catch (org.json.JSONException ignored) {
                // a key is never null here
            }
        }
    }
}
