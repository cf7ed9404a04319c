/*
 * Builds the shared AccessCollector from a CollectorConfig. It fills a Client with the app id,
 * version, build and version code, creates the collector (which schedules its first flush at
 * once), and then applies the client, the count limit and the sampling frequency.
 */
package com.tencent.bible.zhiyun.sdk;

import android.content.Context;

public class CollectorBootstrap {

    private static AccessCollector instance;

    public static void init(final Context context,final CollectorConfig collectorConfig){
        final AccessCollector.Client client = new AccessCollector.Client();
        client.setAppId(collectorConfig.getAppId());
        client.setVersion(collectorConfig.getVersion(context));
        client.setBuild(collectorConfig.getBuild());
        client.setRelease(CollectorConfig.getVersionCode(context));

        instance = new AccessCollector(context,collectorConfig.getInterval());
        instance.setClient(client);
        instance.setCountLimit(collectorConfig.getCountLimit());
        float sampleRate = collectorConfig.getSampleRate();
        // Only a rate in (0, 1] is converted: 0.25 gives 4 and 0.3 gives round(3.33) = 3; any
        // other rate leaves the collector's default frequency of 10.
        if (sampleRate > 0 && sampleRate <= 1) {
            int sampleFrequency = Math.round(1 / sampleRate);
            instance.setFrequency(sampleFrequency);
        }
    }


}
