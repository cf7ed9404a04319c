// Stand-in for the RMonitor SDK (com.tencent.rmonitor.launch.AppLaunchMonitor): records launch spans in process.
package com.tencent.rmonitor.launch;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLaunchMonitor {
    private static final AppLaunchMonitor INSTANCE = new AppLaunchMonitor();
    private final Map<String, Long> starts = new ConcurrentHashMap<>();
    private final Map<String, Long> durations = new ConcurrentHashMap<>();

    public static AppLaunchMonitor getInstance() {
        return INSTANCE;
    }

    public void spanStart(String name, String parent) {
        if (name != null) {
            starts.put(name, SystemClock.uptimeMillis());
        }
    }

    public void spanEnd(String name) {
        Long start = name == null ? null : starts.remove(name);
        if (start != null) {
            durations.put(name, SystemClock.uptimeMillis() - start);
        }
    }

    public Map<String, Long> getSpanDurations() {
        return durations;
    }
}
