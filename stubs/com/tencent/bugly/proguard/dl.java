// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.dl): the crash-record sender; keeps the records in process.
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;

import java.util.ArrayList;
import java.util.List;

public class dl {
    public static final List<CrashDetailBean> sent = new ArrayList<>();

    public static synchronized void a(Context context, cu channel, List<CrashDetailBean> beans, long delay, boolean now) {
        if (beans != null) {
            sent.addAll(beans);
        }
    }
}
