// Stand-in for the MATI privacy-hook SDK (com.tencent.mati.MatiSdk): keeps the device-info provider; sensitive
// reads through MatiDeviceInfo reach the platform only once start() has run (after the privacy consent).
package com.tencent.mati;

import android.content.Context;

import com.tencent.mati.sensitive.DeviceInfoProvider;
import com.tencent.mati.sensitive.utils.MmkvHolder;

public class MatiSdk {
    private static volatile Context context;
    private static volatile DeviceInfoProvider provider;
    private static volatile boolean logEnabled;
    private static volatile boolean started;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static synchronized void init(Context appContext, DeviceInfoProvider infoProvider) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        try {
            MmkvHolder.initialize(context);
        } catch (Throwable ignored) {
            // without a store the provider keeps its values in memory only
        }
        provider = infoProvider;
    }

    /** Second-stage init after the permissions were answered: starts the SDK when init(Context, ...) has run. */
    public static void init() {
        if (provider != null) {
            start();
        }
    }

    public static void start() {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    static DeviceInfoProvider provider() {
        return provider;
    }
}
