// Stand-in for the RMonitor SDK (obfuscated com.tencent.rmonitor.base.config.e): the project settings, none fetched here.
package com.tencent.rmonitor.base.config;

import com.tencent.rmonitor.base.config.data.k_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();
    private final Map<String, k_2> settings = new ConcurrentHashMap<>();

    public static e_2 g() {
        return INSTANCE;
    }

    /** The setting of that name, or null when none was set. */
    public k_2 d(String name) {
        return name == null ? null : settings.get(name);
    }

    public void put(k_2 setting) {
        settings.put(setting.name, setting);
    }
}
