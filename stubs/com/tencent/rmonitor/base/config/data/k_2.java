// Stand-in for the RMonitor SDK (obfuscated com.tencent.rmonitor.base.config.data.k): one named project setting.
package com.tencent.rmonitor.base.config.data;

public class k_2 {
    public final String name;

    public k_2(String name) {
        this.name = name;
    }
}
