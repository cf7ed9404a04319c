// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.by): the crash_report switch of the project settings.
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.data.k_2;

public class by extends k_2 {
    public boolean c = true;

    public by() {
        super("crash_report");
    }
}
