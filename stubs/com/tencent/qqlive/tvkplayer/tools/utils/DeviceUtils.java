// Stand-in for the TVK player's DeviceUtils: device model, OS and app version, screen size, an install-scoped device id.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

public class DeviceUtils {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static String getDeviceId() {
        return TVKCommParams.getStaGuid();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
