// Stand-in for the Qimei SDK (com.tencent.qimei.event.ReportManager): keeps the reports in a short in-memory queue (not sent).
package com.tencent.qimei.event;

import java.util.ArrayDeque;
import java.util.Deque;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private static final int MAX = 100;
    private final Deque<ReportData> queue = new ArrayDeque<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void send(ReportData data, String eventCode, String appKey) {
        if (data == null) {
            return;
        }
        data.params.put("appKey", appKey == null ? "" : appKey);
        if (queue.size() >= MAX) {
            queue.pollFirst();
        }
        queue.addLast(data);
    }
}
