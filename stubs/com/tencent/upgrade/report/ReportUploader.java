// Stand-in for Shiply upgrade (com.tencent.upgrade.report.ReportUploader): the stats of an upgrade run; there is no
// report service, so they go to the log.
package com.tencent.upgrade.report;

import com.tencent.upgrade.util.LogUtil2;

import java.util.Map;

public final class ReportUploader {
    private ReportUploader() {
    }

    public static void upload(Map stats) {
        LogUtil2.i("ReportUploader", "upgrade stats " + stats);
    }
}
