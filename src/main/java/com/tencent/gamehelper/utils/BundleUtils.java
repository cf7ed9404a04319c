/*
 * Small helpers for bundles and intents (as maps, for logs and reports), view visibility and debug
 * logging.
 */
package com.tencent.gamehelper.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.common.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class BundleUtils {

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            // Values keep their stored types; a null bundle gives an empty map.
            for (String key : bundle.keySet())
                map.put(key, bundle.get(key));
        }
        return map;
    }

    public static Map<String, Object> intentToMap(Intent intent) {
        Map<String, Object> map = new HashMap<>();
        // A null intent gives an empty map, never null.
        if (intent == null)
            return map;
        map.put("action", intent.getAction());
        map.put("data", intent.getDataString());
        // Extras are added last, so an extra named "action" or "data" overwrites those two
        // entries.
        map.putAll(bundleToMap(intent.getExtras()));
        return map;
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void logDebug(String tag, String message) {
        TLog.d(tag, message);
    }
}
