package com.tencent.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.bible.router.ui.UiRouter;

/**
 * Reads a parameter from an intent's extras, or else from its data uri's query; handleUrl opens
 * a page url (e.g. cfpage://...) through the router.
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

    /** Opens the page the url names; true when a route took it. */
    public static boolean handleUrl(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return false;
        }
        return UiRouter.openRoute(context, url);
    }
}
