// Stand-in for the TVK player's report sender: there is no report service here, so reports go to the log.
package com.tencent.qqlive.tvkplayer.report.sender;

import android.util.Log;

import java.util.Properties;

public class ReportSender {
    public static void send(String cmd, Properties properties) {
        Log.i("TVKReportSender", "report " + cmd + ": " + properties);
    }
}
