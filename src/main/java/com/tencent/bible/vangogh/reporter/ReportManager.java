/*
 * Lazily created singleton that fans out error and measurement reports to every registered
 * ReportListener in the order they were added. getInstance uses double-checked locking on a
 * volatile field, so all callers share one instance and one listener list.
 */
package com.tencent.bible.vangogh.reporter;

import java.util.ArrayList;
import java.util.Map;

public class ReportManager {
    private static volatile ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners in the order added. null is never stored, but duplicates are kept, so a listener
     * added twice is notified twice.
     */
    private ArrayList listeners = new ArrayList();

    private ReportManager() {}

    public void addListener(ReportListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyError(String place, Exception e) {
        // Iterates over a copy, so a listener that registers another listener while being notified
        // does not disturb this loop. The new listener is first called on the next report.
        for (Object listener : new ArrayList(listeners)) {
            ReportListener reportListener = (ReportListener) listener;
            if (reportListener != null) {
                reportListener.onError(place, e);
            }
        }
    }

    public void notifyReport(String place, int reportType,
                             String url, long decodeTime, long downloadTime,
                             int bitmapSize, long usedMemory, long totalMemory, Map dataMapExt) {
        for (Object listener : new ArrayList(listeners)) {
            ReportListener reportListener = (ReportListener) listener;
            if (reportListener != null) {
                reportListener.onReport(
                        place, reportType, url, decodeTime, downloadTime, bitmapSize, usedMemory, totalMemory, dataMapExt);
            }
        }
    }
}
