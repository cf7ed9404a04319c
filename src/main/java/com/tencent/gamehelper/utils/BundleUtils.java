/*
 * An intent's action, data and extras as a map, for logs.
 */
package com.tencent.gamehelper.utils;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class BundleUtils {

    public static Map<String, Object> intentToMap(Intent intent) {
        Map<String, Object> map = new HashMap<>();
        if (intent == null)
            return map;
        map.put("action", intent.getAction());
        map.put("data", intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet())
                map.put(key, extras.get(key));
        }
        return map;
    }
}
