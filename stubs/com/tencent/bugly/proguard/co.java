// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.co): the strategy loader; no remote strategy here.
package com.tencent.bugly.proguard;

import android.content.Context;

public class co {
    private static volatile Context context;

    public static void a(Context appContext, Object strategy) {
        context = appContext;
    }
}
