// Stand-in for the TVK player's ScreenUtils: screen size and density, maker and CPU architecture.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;
import android.os.Build;

public class ScreenUtils {
    public static final int CPU_ARCH_ARM64 = 1;
    public static final int CPU_ARCH_ARMV7 = 2;
    public static final int CPU_ARCH_X86 = 3;
    public static final int CPU_ARCH_UNKNOWN = 0;

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getCpuArchitecture() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("arm64")) {
            return CPU_ARCH_ARM64;
        } else if (abi.startsWith("armeabi")) {
            return CPU_ARCH_ARMV7;
        } else if (abi.startsWith("x86")) {
            return CPU_ARCH_X86;
        }
        return CPU_ARCH_UNKNOWN;
    }
}
