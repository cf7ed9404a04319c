/*
 * Starts installing the APK whose path an earlier handler left in the context tag. An empty tag or
 * a missing file skips installation; otherwise an INSTALL_APK status is posted and tryInstall
 * runs, and the context is delegated in both cases. tryInstall waits until the app is in the
 * foreground, then resets install state and hands the path and MD5 to the SDK's installer, whose
 * result decides whether the apk info and path are saved.
 */
package com.tencent.upgrade.core;

import android.text.TextUtils;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.callback.ApkInstaller;
import com.tencent.upgrade.monitor.AppMonitor;
import com.tencent.upgrade.util.LogUtil2;

import java.io.File;

/**
 * 处理安装包逻辑
 */

/*package*/
class InstallHandler extends AbsApkInfoHandler {

    @Override
    public void handle(final HandleContext context) {
        String fullApkPath = context.getTag();
        if (TextUtils.isEmpty(fullApkPath) ||
                !new File(fullApkPath).exists()) {
            LogUtil2.i("InstallHandler","process fullApkPath not exist, fullApkPath = "+fullApkPath);
            delegate(context);
            return;
        }

        ApkBasicInfo apkInfo = context.getApkInfo();
        updateStatus(context, HandleStatus.INSTALL_APK, null);
        tryInstall(apkInfo, fullApkPath);
        // delegate runs as soon as tryInstall returns, which can be before installation begins
        // when it is deferred to the foreground.
        delegate(context);
    }


    public void tryInstall(final ApkBasicInfo apkInfo, final String apkPath) {
        if (apkInfo == null) {
            LogUtil2.i("InstallHandler", "tryInstall ApkBasicInfo is null");
            return;
        }

        // While in the background the install is deferred: the listener removes itself on its
        // first onAppEnter, so one tryInstall call leads to at most one install attempt.
        if (AppMonitor.getInstance().isInBackground()) {
            LogUtil2.i("InstallHandler", "tryInstall process app in background");
            AppMonitor.ForegroundListener foregroundListener = new AppMonitor.ForegroundListener() {
                @Override
                public void onAppEnter() {
                    LogUtil2.i("InstallHandler", "tryInstall process onAppEnter");
                    AppMonitor.getInstance().removeListener(this);
                    //重置当前安装情况
                    UpgradeController.resetInstallState();
                    //尝试调起安装界面
                    installApkWithInstaller(apkPath, apkInfo);
                }

                @Override
                public void onAppExit() {

                }
            };
            AppMonitor.getInstance().addListener(foregroundListener);
        } else {
            //重置当前安装情况
            UpgradeController.resetInstallState();
            //尝试调起安装界面
            installApkWithInstaller(apkPath, apkInfo);
        }
    }

    private void installApkWithInstaller(String apkPath, ApkBasicInfo apkBasicInfo) {
        String md5 = apkBasicInfo.getApkMd5();
        ApkInstaller installer = UpgradeSdk.getInstance().getInstaller();
        LogUtil2.i("InstallHandler", "installApk apkPath = " + apkPath + ", md5 = " + md5 + ", installer = " + installer);
        // With no installer set, nothing is installed and the install state stays as it was reset.
        if (installer != null) {
            installer.checkUpgrade(apkPath, md5, result -> onInstallResult(apkBasicInfo, apkPath, result));
        }
    }

    /**
     * The apk info and path are saved only when the result is true, while the installing flag
     * receives the result either way.
     */
    private static void onInstallResult(ApkBasicInfo apkBasicInfo, String apkPath, boolean result) {
        if (result) {
            UpgradeSdk.getInstance().saveApkInfo(apkBasicInfo);
            UpgradeSdk.getInstance().savePkgPath(apkPath);
        }
        UpgradeController.setInstalling(result);
    }
}
