// Stand-in for the TDOS diagnose SDK (obfuscated entry class com.tencent.tddiag.a): keeps the settings and user id;
// the diagnose service itself is not reached.
package com.tencent.tddiag;

import android.content.Context;

public class a_2 {
    private static volatile Context context;
    private static volatile b_2 settings;
    private static volatile String userId;

    /** Starts the SDK with the given settings. */
    public static void a(Context appContext, b_2 config) {
        context = appContext;
        settings = config;
        if (config != null && config.logger != null) {
            config.logger.printDiagnoseLog("TDDiag", "started appId=" + config.appId, null);
        }
    }

    /** Sets the user id. */
    public static void c(String id) {
        userId = id;
    }
}
