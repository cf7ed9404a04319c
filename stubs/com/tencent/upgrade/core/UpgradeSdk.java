// Stand-in for Shiply upgrade (com.tencent.upgrade.core.UpgradeSdk): downloads and installs the apk of the current
// strategy through the handler chain (diff package, full package, install).
package com.tencent.upgrade.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.bean.UpgradeConfig;
import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.callback.ApkInstaller;
import com.tencent.upgrade.download.DefaultDownloader;
import com.tencent.upgrade.download.Downloader;
import com.tencent.upgrade.monitor.AppMonitor;
import com.tencent.upgrade.storage.SharedPreferenceStorage;
import com.tencent.upgrade.thread.ThreadPoolManager;
import com.tencent.upgrade.util.LogUtil2;

public class UpgradeSdk {
    private static final UpgradeSdk instance = new UpgradeSdk();

    private volatile Context context;
    private volatile UpgradeConfig config;
    private volatile UpgradeStrategy strategy;
    private final Downloader downloader = new DefaultDownloader();

    public static UpgradeSdk getInstance() {
        return instance;
    }

    void init(Context context, UpgradeConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        LogUtil2.setLogger(config.customLogger);
        SharedPreferenceStorage.getInstance().init(this.context);
        if (this.context instanceof Application) {
            AppMonitor.getInstance().init((Application) this.context);
        }
    }

    public boolean isInitialized() {
        return context != null && config != null;
    }

    public Context getContext() {
        return context;
    }

    public UpgradeConfig getConfig() {
        return config;
    }

    void setStrategy(UpgradeStrategy strategy) {
        this.strategy = strategy;
    }

    public UpgradeStrategy getStrategy() {
        return strategy;
    }

    public String getAppKey() {
        return config == null ? null : config.appKey;
    }

    public String getChannelId() {
        return config == null || config.customParams == null ? null : config.customParams.get("custom_channel");
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    /** The download of the running upgrade (stop() ends it). */
    public Downloader getDownloadTask() {
        return downloader;
    }

    public ApkInstaller getInstaller() {
        return config == null ? null : config.customInstaller;
    }

    /** Downloads the current strategy's apk and installs it. */
    public void startDownload() {
        run(null, true);
    }

    /** Downloads the current strategy's apk, reporting to listener; installing is left to the caller. */
    public void startDownload(AbsApkInfoHandler.HandleListener listener) {
        run(listener, false);
    }

    private void run(AbsApkInfoHandler.HandleListener listener, boolean install) {
        UpgradeStrategy current = strategy;
        if (current == null || current.getApkBasicInfo() == null) {
            LogUtil2.e("UpgradeSdk", "startDownload without strategy");
            return;
        }
        AbsApkInfoHandler full = new FullPkgHandler();
        AbsApkInfoHandler first = full;
        if (config.diffPkgHandler != null) {
            config.diffPkgHandler.setNext(full);
            first = config.diffPkgHandler;
        }
        if (install) {
            full.setNext(new InstallHandler());
        }
        AbsApkInfoHandler.HandleContext handleContext = new AbsApkInfoHandler.HandleContext(current.getApkBasicInfo(), false,
                listener, config.basePkgFileForDiffUpgrade);
        AbsApkInfoHandler head = first;
        ThreadPoolManager.getInstance().executeSecondary(() -> head.handle(handleContext));
    }

    /** Installs the apk at apkPath. */
    public void install(ApkBasicInfo apkInfo, String apkPath) {
        new InstallHandler().tryInstall(apkInfo, apkPath);
    }

    public void saveApkInfo(ApkBasicInfo apkInfo) {
        SharedPreferenceStorage.getInstance().put("upgrade_apk_info", apkInfo);
    }

    public void savePkgPath(String path) {
        SharedPreferenceStorage.getInstance().put("upgrade_pkg_path", path);
    }
}
