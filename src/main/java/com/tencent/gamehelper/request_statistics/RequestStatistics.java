/*
 * Sends a random sample of request records as statistics events. init supplies the context,
 * initRemoteConfig builds the sampling intervals, and until both have happened the report methods
 * only log a warning and drop the record. A record is sent when a draw from 0 to interval-1 hits
 * 0, so an interval of 10 reports about one record in ten.
 */
package com.tencent.gamehelper.request_statistics;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.common.util.MtaHelper;

import java.util.Random;

public class RequestStatistics {
    private static String TAG = "RequestStatistics";

    static Random netRandom = new Random();
    static Random imgRandom = new Random();

    private static ReportSampleConfig config;

    static int netCount = 0;
    static int imgCount = 0;

    private static Context context = null;

    public static void init(Context context) {
        if (RequestStatistics.context == null) {
            RequestStatistics.context = context;
        }
    }

    public static void initRemoteConfig(float netSample, float imgSample) {
        TLog.i(TAG, "initRemoteConfig netSample=" + netSample + ";imgSample=" + imgSample);
        // A negative net rate keeps the current config; otherwise a fresh config replaces it, so
        // an invalid image rate here leaves image reporting off.
        if (netSample >= 0) {
            ReportSampleConfig config = new ReportSampleConfig();
            RequestStatistics.config = config.setNetSample(netSample).setImageSample(imgSample);
        }
    }

    public static void reportImageRequest(RequestRecord record) {
        if (context == null || config == null) {
            TLog.w(TAG, "RequestStatistics not init");

            return;
        }

        // The zero check skips nextInt, which throws for a bound of 0.
        if (config.imageInterval != 0 && imgRandom.nextInt(config.imageInterval) <= 0) {
            MtaHelper.sendEventWithCommon(context, "ImgRequestStatistics", record.toImageProperties());
        }
    }

    public static void reportNetRequest(RequestRecord record) {
        if (context == null || config == null) {
            TLog.w(TAG, "RequestStatistics not init");

            return;
        }

        if (config.netInterval != 0 && netRandom.nextInt(config.netInterval) <= 0) {
            MtaHelper.sendEventWithCommon(context, "NetRequestStatistics", record.toNetProperties());
        }
    }
}
