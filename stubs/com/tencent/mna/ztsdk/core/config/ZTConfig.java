// Stand-in for the MNA ZTSDK download kit: ZTConfig, its settings kept in the app's shared preferences.
package com.tencent.mna.ztsdk.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mna.ztsdk.core.ZTSDK;

public final class ZTConfig {
    private static final String FILE = "ztsdk_config";

    private ZTConfig() {
    }

    private static SharedPreferences prefs() {
        Context context = ZTSDK.INSTANCE.getContext();
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String readConfig(String key, String defaultValue) {
        SharedPreferences p = prefs();
        return p == null ? defaultValue : p.getString(key, defaultValue);
    }

    public static int readConfig(String key, int defaultValue) {
        String value = readConfig(key, (String) null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** now: write before returning rather than in the background. */
    public static void writeConfig(String key, String value, boolean now) {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        SharedPreferences.Editor editor = p.edit().putString(key, value);
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
