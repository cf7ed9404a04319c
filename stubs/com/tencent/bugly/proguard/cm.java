// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.cm): the app/device info record.
package com.tencent.bugly.proguard;

import android.content.Context;

public class cm {
    private static volatile cm instance;
    public final Context context;
    public String appId;
    public String appKey;
    public boolean S;
    public boolean ac;
    public String o;
    public boolean x;
    public String A;
    public String runningCpuArch;

    private cm(Context context) {
        this.context = context;
    }

    /** Creates the shared record for this context. */
    public static synchronized cm a(Context context) {
        if (instance == null) {
            instance = new cm(context);
        }
        return instance;
    }

    /** The shared record; a(Context) must have run. */
    public static cm b() {
        return instance;
    }

    public void a(String id) {
        appId = id;
    }

    public void b(String key) {
        appKey = key;
    }

    public void f(String arch) {
        runningCpuArch = arch;
    }
}
