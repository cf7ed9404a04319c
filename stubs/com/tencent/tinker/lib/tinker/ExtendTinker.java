// Stand-in for Tinker's extension switch (com.tencent.tinker.lib.tinker.ExtendTinker): names the custom patcher classes;
// off unless set.
package com.tencent.tinker.lib.tinker;

public class ExtendTinker {
    private static volatile boolean extendEnable;
    private static volatile String customDiffPatcher;
    private static volatile String customDexOptimizer;

    public static void setExtend(boolean enable, String diffPatcherClass, String dexOptimizerClass) {
        extendEnable = enable;
        customDiffPatcher = diffPatcherClass;
        customDexOptimizer = dexOptimizerClass;
    }

    public static boolean isExtendEnable() {
        return extendEnable;
    }

    public static String getCustomDiffPatcher() {
        return customDiffPatcher;
    }

    public static String getCustomDexOptimizer() {
        return customDexOptimizer;
    }
}
