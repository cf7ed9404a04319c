// Stand-in for the page trail recorder (com.tencent.TravelRecord, in no library here): keeps the names of the last pages visited.
package com.tencent;

import java.util.ArrayDeque;
import java.util.Deque;

public final class TravelRecord {

    /** How many page names the trail keeps; older ones drop off. */
    private static final int MAX_RECORDS = 20;

    private static final Deque<String> records = new ArrayDeque<>();

    private TravelRecord() {
    }

    public static synchronized void addRecord(String pageName) {
        if (pageName == null || pageName.isEmpty()) {
            return;
        }
        records.addLast(pageName);
        while (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }

    /** The trail, oldest first, joined by "|"; empty when nothing was visited. */
    public static synchronized String getRecordString() {
        return String.join("|", records);
    }
}
