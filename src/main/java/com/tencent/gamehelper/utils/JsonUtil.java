/*
 * The name some callers use for JsonUtils.
 */
package com.tencent.gamehelper.utils;

import org.json.JSONObject;

public class JsonUtil extends JsonUtils {

    /** The long value under key, read as in optLong; 0 when absent or not a number. */
    public static long getLong(JSONObject jsonObject, String key) {
        return optLong(jsonObject, key);
    }
}
