/*
 * No-op ReportListener that ignores every report and error, for use where a listener is required
 * but nothing should happen.
 */
package com.tencent.bible.vangogh.reporter;

import java.util.Map;

public class EmptyReportListener implements ReportListener {
    @Override
    public void onReport(String place, int type, String url, long decodeTime, long downloadTime, int dataSize, long usedMemory, long totalMemory, Map dataMapExt) {

    }

    @Override
    public void onError(String place, Exception e) {

    }
}
