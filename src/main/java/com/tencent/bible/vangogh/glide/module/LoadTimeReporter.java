/*
 * Times one named load and forwards the outcome to ReportManager. Call markStart first, markEnd
 * when the load phase finishes, then reportSuccess or reportFailure. durationMs covers markStart
 * to markEnd, while the total time runs from markStart to the moment of reporting.
 */
package com.tencent.bible.vangogh.glide.module;

import com.tencent.bible.vangogh.reporter.ReportManager;

import java.util.Map;

public class LoadTimeReporter {

    private String name;
    private long startTime;
    private long endTime;
    private long durationMs;

    public LoadTimeReporter(final String name) {
        this.name = name;
    }

    public void reportException(final Exception e) {
        ReportManager.getInstance().notifyError(name, e);
    }

    public void reportFailure(final int errorCode, final String errorMessage, final Map customInfo) {
        final long totalEndTimeMs = System.currentTimeMillis();
        final long totalTime = totalEndTimeMs - startTime;

        // Without markEnd, durationMs stays 0. Without markStart, startTime is 0 and the total
        // becomes the current epoch time. A failure reports 0 bytes.
        ReportManager.getInstance().notifyReport(name, errorCode, errorMessage, durationMs, totalTime, 1, totalTime, 0, customInfo);
    }

    public void reportSuccess(final long bytesTotal, final Map customInfo) {
        final long totalEndTimeMs = System.currentTimeMillis();
        final long totalTime = totalEndTimeMs - startTime;

        // Success is reported with error code 0 and an empty message.
        ReportManager.getInstance().notifyReport(name, 0, "", durationMs, totalTime, 1, totalTime, bytesTotal, customInfo);
    }

    public void markEnd() {
        endTime = System.currentTimeMillis();
        durationMs = endTime - startTime;
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }
}
