// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.cu): the upload channel, kept in process.
package com.tencent.bugly.proguard;

import android.content.Context;

public class cu {
    private static volatile cu instance;
    public final Context context;

    private cu(Context context) {
        this.context = context;
    }

    public static synchronized cu a(Context context) {
        if (instance == null) {
            instance = new cu(context);
        }
        return instance;
    }

    public static cu a() {
        return instance;
    }
}
