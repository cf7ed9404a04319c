/*
 * A process-wide singleton that collects shown info ids, skipping duplicates and ids of zero or
 * less. Once ten ids are pending it sends them as one comma-separated "ids" property through
 * GameStat and clears the list. flushPendingIds can also be called directly to send a smaller
 * batch.
 */
package com.tencent.gamehelper.ui.adapter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.stat.GameStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Collects shown info ids and reports them in batches.
 */
public class InformationReporter {
    private static final String logTag = "r";
    private List pendingIds = new ArrayList();
    private static InformationReporter instance = new InformationReporter();

    private InformationReporter() {}

    public static final InformationReporter getInstance() {
        return instance;
    }

    /**
     * The size is read inside the lock, but the flush runs after the lock is released, because
     * flushPendingIds takes the lock itself.
     */
    public final void addPendingId(long id) {
        if (id <= 0) {
            return;
        }
        int size = 0;
        synchronized (this) {
            // The long is autoboxed to a Long, and contains compares values, so a repeated id is
            // dropped.
            if (pendingIds.contains(id)) {
                return;
            }
            pendingIds.add(id);
            size = pendingIds.size();
        }
        if (size >= 10) {
            flushPendingIds();
        }
    }

    public final void flushPendingIds() {
        StringBuffer sb = new StringBuffer();
        // The string is built and the list cleared under one lock, so an id added at the same time
        // lands in either this batch or the next. Example: pending ids 7 and 9 become "7,9". The
        // report itself is sent without the lock.
        synchronized (this) {
            if (pendingIds.size() > 0) {
                for (int i = 0; i < pendingIds.size(); i++) {
                    sb.append(pendingIds.get(i));
                    if (i < pendingIds.size() - 1) {
                        sb.append(",");
                    }
                }
                pendingIds.clear();
            }
        }
        if (sb.length() > 0) {
            Properties prop = new Properties();
            prop.put("ids", sb.toString());
            GameStat.reportEventWithProperties("540", "22650", prop);
            TLog.d(logTag, "InformationReporter.doReport: id=" + sb.toString());
        }
    }
}
