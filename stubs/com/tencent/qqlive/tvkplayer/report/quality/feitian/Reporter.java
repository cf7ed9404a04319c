// Stand-in for the TVK player's quality sub-reporter: gets each report event and hands its own reports to a callback.
package com.tencent.qqlive.tvkplayer.report.quality.feitian;

import java.util.Map;

abstract class Reporter {
    interface Callback {
        void onReport(int cmd, Map<String, String> data);
    }

    protected Callback callback;

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    abstract void handleEvent(int cmd, TVKFeitianReportParam.EventParam event);
}
