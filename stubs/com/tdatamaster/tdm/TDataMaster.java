// Stand-in for TDataMaster (com.tdatamaster.tdm.TDataMaster): keeps the latest events in memory (not sent) and
// answers device info it was given, "unknown" otherwise.
package com.tdatamaster.tdm;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TDataMaster {
    private static final TDataMaster INSTANCE = new TDataMaster();
    private static final int MAX = 200;
    private final Deque<Object[]> events = new ArrayDeque<>();
    private final Map<String, String> deviceInfo = new ConcurrentHashMap<>();
    private volatile Context context;

    public static TDataMaster getInstance() {
        return INSTANCE;
    }

    public void initialize(Context appContext) {
        context = appContext;
    }

    public String getTDMSDKVersion() {
        // A fixed text, where the TDataMaster SDK answers its own version string.
        return "stand-in";
    }

    public synchronized void reportEvent(int srcId, String eventName, Map<String, String> params) {
        if (context == null || eventName == null) {
            return;
        }
        if (events.size() >= MAX) {
            events.pollFirst();
        }
        events.addLast(new Object[]{srcId, eventName, params == null ? new HashMap<String, String>() : new HashMap<>(params)});
    }

    public void setStringDeviceInfo(String key, String value) {
        if (key != null && value != null) {
            deviceInfo.put(key, value);
        }
    }

    public StringInfo getStringDeviceInfo(String key) {
        String v = key == null ? null : deviceInfo.get(key);
        return new StringInfo(v != null ? v : "unknown");
    }

    public void onDestroy() {
        context = null;
    }

    /** A device-info answer. */
    public static class StringInfo {
        public final String value;

        StringInfo(String value) {
            this.value = value;
        }
    }
}
