// Stand-in for Shiply upgrade (com.tencent.upgrade.core.UpgradeController): state of the running upgrade.
package com.tencent.upgrade.core;

import com.tencent.upgrade.util.LogUtil2;

public final class UpgradeController {
    private static final String TAG = "UpgradeController";
    private static volatile boolean downloading;
    private static volatile boolean installing;
    private static volatile Boolean downloadResult;
    private static volatile Boolean mergeResult;

    private UpgradeController() {
    }

    public static void setDownloading(boolean value) {
        downloading = value;
    }

    public static boolean isDownloading() {
        return downloading;
    }

    public static void setInstalling(boolean value) {
        installing = value;
    }

    public static boolean isInstalling() {
        return installing;
    }

    public static void resetInstallState() {
        installing = false;
    }

    public static void setDownloadResult(boolean success) {
        downloadResult = success;
    }

    public static void setMergeResult(boolean success) {
        mergeResult = success;
    }

    public static void onDialogShow() {
        LogUtil2.i(TAG, "upgrade dialog shown");
    }

    public static void onDialogClose() {
        LogUtil2.i(TAG, "upgrade dialog closed");
    }

    public static void onDialogConfirm() {
        LogUtil2.i(TAG, "upgrade dialog confirmed");
    }
}
