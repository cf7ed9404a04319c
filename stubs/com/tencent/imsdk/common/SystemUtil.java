// Stand-in for the IM SDK's SystemUtil: the device maker as the SDK's number (2000 Xiaomi, 2001 Huawei, 2005 vivo, 2006 Honor, 0 other).
package com.tencent.imsdk.common;

import android.os.Build;

import java.util.Locale;

public class SystemUtil {
    private SystemUtil() {
    }

    public static int getInstanceType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (maker) {
            case "xiaomi":
                return 2000;
            case "huawei":
                return 2001;
            case "vivo":
                return 2005;
            case "honor":
                return 2006;
            default:
                return 0;
        }
    }
}
