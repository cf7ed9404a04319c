// Stand-in for the TVK player's base info: SDK, player and app versions and the platform id.
package com.tencent.qqlive.tvkplayer.tools.baseinfo;

import android.content.Context;
import android.content.pm.PackageManager;

public class TVKBaseInfo {
    private static final String SDK_VERSION = "0.0.0.0";
    private static final String PLATFORM = "0";
    private static final TVKBaseInfo INSTANCE = new TVKBaseInfo();

    public static TVKBaseInfo getBaseInfo() {
        return INSTANCE;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getPlayerVersion() {
        return SDK_VERSION;
    }

    /** The host app's version name. */
    public static String getVersion() {
        Context context = TVKCommParams.getApplicationContext();
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    public static boolean isApp() {
        return true;
    }

    /** Compares dotted versions part by part: negative, zero or positive like Comparator. */
    public static int compareVersion(String first, String second) {
        String[] a = first == null ? new String[0] : first.split("\\.");
        String[] b = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
