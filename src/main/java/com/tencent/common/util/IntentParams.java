package com.tencent.common.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads a parameter from an intent's extras, or else from its data uri's query.
 */
public class IntentParams {

    public static String getParam(Intent intent, String key) {
        if (intent == null || key == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(key)) {
            Object value = extras.get(key);
            return value == null ? null : String.valueOf(value);
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            return data.getQueryParameter(key);
        }
        return null;
    }

    public static String getStringParam(Intent intent, String key, String def) {
        String value = getParam(intent, key);
        return value == null ? def : value;
    }
}
