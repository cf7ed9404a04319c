package com.tencent.common.report;

import com.tencent.common.util.MtaHelper;

import java.util.Properties;

/**
 * Reports an event with the device properties every report carries.
 */
public class ReportUtil {

    public static Properties getCommonProperties() {
        return MtaHelper.getDeviceProperties();
    }

    public static void report(String eventName, Properties properties) {
        MtaHelper.trackEvent(eventName, properties);
    }
}
