// Stand-in for Shiply upgrade (com.tencent.upgrade.util.ApkPathUtil): where new-version files are kept.
package com.tencent.upgrade.util;

import android.content.Context;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.core.UpgradeSdk;

import java.io.File;

public final class ApkPathUtil {
    private ApkPathUtil() {
    }

    /** The folder of the SDK's files. */
    public static String getRootDir() {
        Context context = UpgradeSdk.getInstance().getContext();
        File dir = new File(context.getFilesDir(), "shiply_upgrade");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Folder the packages of that version are downloaded into. */
    public static String getDownloadDir(ApkBasicInfo apkInfo) {
        File dir = new File(getRootDir(), "v" + apkInfo.getVersionCode());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Path of the full apk of that version. */
    public static String getPath(ApkBasicInfo apkInfo) {
        return new File(getDownloadDir(apkInfo), "full_" + apkInfo.getApkMd5() + ".apk").getAbsolutePath();
    }

    /** Path of the apk merged from the diff package. */
    public static String getMergedApkPath(ApkBasicInfo apkInfo) {
        return new File(getDownloadDir(apkInfo), "merged_" + apkInfo.getApkMd5() + ".apk").getAbsolutePath();
    }
}
