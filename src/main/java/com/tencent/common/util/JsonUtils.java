package com.tencent.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lenient JSON helpers: bad input gives null, an empty map or the default, never an exception.
 */
public class JsonUtils {

    public static JSONObject parseJsonObject(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The object's top-level entries, values as JSON gives them (nested objects stay JSONObject).
     * Declares JSONException as its callers expect of a JSON conversion.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    public static Map<String, Object> toMap(String json) throws JSONException {
        return toMap(parseJsonObject(json));
    }

    public static long optLong(JSONObject json, String key) {
        return optLong(json, key, 0L);
    }

    /** Reads numbers and numeric strings alike. */
    public static long optLong(JSONObject json, String key, long def) {
        if (json == null || key == null || !json.has(key)) {
            return def;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (Exception e) {
            return def;
        }
    }
}
