// Stand-in for Shiply upgrade (com.tencent.upgrade.util.ApkPathHelper): paths of the full and merged apk.
package com.tencent.upgrade.util;

import com.tencent.upgrade.bean.ApkBasicInfo;

public final class ApkPathHelper {
    private ApkPathHelper() {
    }

    public static String getFullApkPath(ApkBasicInfo apkInfo) {
        return ApkPathUtil.getPath(apkInfo);
    }

    public static String getMergedApkPath(ApkBasicInfo apkInfo) {
        return ApkPathUtil.getMergedApkPath(apkInfo);
    }
}
