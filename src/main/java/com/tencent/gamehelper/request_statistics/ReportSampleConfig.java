/*
 * Turns sampling rates into report intervals for RequestStatistics, which reads these
 * package-private fields directly; an interval of 0, the default, means nothing of that kind is
 * reported.
 */
package com.tencent.gamehelper.request_statistics;

import com.tencent.common.log.TLog;

public class ReportSampleConfig {
    private static String TAG = "ReportConfig";

    float netSample = 0.0f;
    float imageSample = 0.0f;
    int netInterval = 0;
    int imageInterval = 0;

    public ReportSampleConfig setNetSample(float netSample) {
        // Rates outside (0, 1] are logged and leave the old values, which keeps the division below
        // finite; a rate of 0.25 gives round(4) = 4, and 0.3 gives round(3.33) = 3.
        if (netSample <= 0 || netSample > 1) {
            TLog.w(TAG, "netSample is invalid netSample = " + netSample);
            return this;
        }

        this.netSample = netSample;
        this.netInterval = Math.round(1 / this.netSample);

        return this;
    }

    public ReportSampleConfig setImageSample(float imageSample) {
        if (imageSample <= 0 || imageSample > 1) {
            TLog.w(TAG, "imageSample is invalid imageSample = " + imageSample);
            return this;
        }

        this.imageSample = imageSample;
        this.imageInterval = Math.round(1 / this.imageSample);

        return this;
    }
}
