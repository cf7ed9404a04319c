/*
 * The device values sent with requests.
 */
package com.tencent.gamehelper.request;

import android.os.Build;

public class RequestDeviceInfo {
    /**
     * One instance built when the class loads and shared by all callers; it holds no state, so
     * each getter reads Build afresh.
     */
    private static final RequestDeviceInfo sInstance = new RequestDeviceInfo();

    public static RequestDeviceInfo getInstance() {
        return sInstance;
    }

    public String getOsName() {
        // Prefixes the platform release string, e.g. release "13" gives "Android 13".
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
