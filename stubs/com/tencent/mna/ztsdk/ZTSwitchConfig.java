// Stand-in for the MNA ZTSDK download kit: ZTSwitchConfig, its on/off switches (local settings here; no server is asked).
package com.tencent.mna.ztsdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class ZTSwitchConfig {
    private static SharedPreferences prefs;

    private ZTSwitchConfig() {
    }

    public static synchronized void init(Context context, boolean debug) {
        prefs = context.getSharedPreferences("ztsdk_switch", Context.MODE_PRIVATE);
    }

    public static synchronized String get(String key, String defaultValue) {
        return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
    }
}
