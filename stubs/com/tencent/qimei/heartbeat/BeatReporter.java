// Stand-in for the Qimei SDK (com.tencent.qimei.heartbeat.BeatReporter): keeps the latest heartbeat per type (not sent).
package com.tencent.qimei.heartbeat;

import com.tencent.qimei.report.beat.BeatType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeatReporter {
    public static final Map<BeatType, String> lastBeats = new ConcurrentHashMap<>();

    public static void report(String appKey, BeatType type, String detail) {
        lastBeats.put(type, appKey + ":" + (detail == null ? "" : detail));
    }
}
