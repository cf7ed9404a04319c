// Stand-in for the RMonitor SDK (com.tencent.rmonitor.RMonitor): keeps the properties and the started monitors;
// nothing is measured or sent.
package com.tencent.rmonitor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RMonitor {
    private static final Map<Integer, Object> properties = new ConcurrentHashMap<>();
    private static final Set<String> started = new LinkedHashSet<>();
    private static volatile int startedFlags;

    public static boolean setProperty(int key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
        return true;
    }

    public static Object getProperty(int key) {
        return properties.get(key);
    }

    public static synchronized void startMonitors(List<String> names) {
        if (names != null) {
            started.addAll(names);
        }
    }

    public static synchronized void startMonitors(int flags) {
        startedFlags |= flags;
    }
}
