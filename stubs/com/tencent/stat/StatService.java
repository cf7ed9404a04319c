// Stand-in for MTA statistics (com.tencent.stat.StatService): keeps the latest custom events in memory (not sent).
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Properties;

public class StatService {
    private static final int MAX = 200;
    private static final Deque<Object[]> events = new ArrayDeque<>();

    /**
     * Holds at most 200 events and drops the oldest first, whereas the MTA library reports each
     * event to its service.
     */
    public static synchronized void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        if (eventId == null) {
            return;
        }
        if (events.size() >= MAX) {
            events.pollFirst();
        }
        Properties copy = new Properties();
        if (properties != null) {
            copy.putAll(properties);
        }
        events.addLast(new Object[]{eventId, copy});
    }

    public static synchronized List<Object[]> recentEvents() {
        return new ArrayList<>(events);
    }
}
