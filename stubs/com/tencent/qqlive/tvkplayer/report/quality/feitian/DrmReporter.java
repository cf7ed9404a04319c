// Stand-in for the TVK player's DRM sub-reporter: reports the DRM details that come with an event as a map of strings.
package com.tencent.qqlive.tvkplayer.report.quality.feitian;

import java.util.HashMap;
import java.util.Map;

class DrmReporter extends Reporter {
    @Override
    void handleEvent(int cmd, TVKFeitianReportParam.EventParam event) {
        if (callback == null || event == null || !(event.extra instanceof Map)) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) event.extra).entrySet()) {
            if (String.valueOf(entry.getKey()).startsWith("drm")) {
                data.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        if (!data.isEmpty()) {
            callback.onReport(cmd, data);
        }
    }
}
