/*
 * Reports an event of a module with the caller's properties.
 */
package com.tencent.gamehelper.stat;

import com.tencent.gamehelper.statistics.StatsReporter;

import java.util.Properties;

public class StatHelper {

    public static void reportEvent(String modId, String eventId, Properties properties) {
        StatsReporter.reportEventWithProps(modId, eventId, properties);
    }
}
