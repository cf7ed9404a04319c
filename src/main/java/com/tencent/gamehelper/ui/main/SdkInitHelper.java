/*
 * Starts the app's third-party SDKs. initSdks starts network tracking and web view debugging on
 * the calling thread, then hands the rest to one ThreadPool task. That task runs in a fixed order:
 * RFix first, then Bugly's product version (which reads RFix's config id), Beacon statistics,
 * Shiply updates, the TBS web view, the video player, the statistics push and the download SDK. It
 * finishes with the location privacy flag, the crash report device model and QQ login. The
 * package-private init wrappers only forward to private steps, and every step takes its context
 * from AppContextHolder.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.tencent.base.stat.BeaconStat;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQLoginManager;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.bugly.BuglyInitializer;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.global.RFixManager;
import com.tencent.gamehelper.statistics.StatisticsManager;
import com.tencent.gamehelper.update.shiply.ShiplyUpdateManager;
import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;
import com.tencent.gamehelper.view.downloadbutton.GHPAppInstallReceiver;
import com.tencent.gamehelper.webview2.WebViewRouteProvider;
import com.tencent.gamehelper.webview2.flutter.FlutterWebViewInitializer;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mati.MatiDeviceInfo;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class SdkInitHelper {

    private static final String TAG = "SdkInitHelper";

    /**
     * Forwards to initTbsSdk; initSdks calls it from inside the background task.
     */
    static void initWebView(){
        initTbsSdk();
    }

    static void initStatistics(){
        reportStatistics();
    }
    static void initDownloadSdk(){
        initZtDownload();
    }

    public static void initSdks(){
        // Captured once and used both on this thread and inside the background task below.
        Context context = AppContextHolder.getContext();
        NetTools.getInstance().start(context);
        // Runs on the calling thread before the task is queued, so web view debugging and route
        // registration do not wait for the pool.
        initWebViewDebug();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // RFix must go first: the next line reads its config id to set Bugly's product
                // version.
                RFixManager.getInstance().init(MainApplication.getMainApplication(), AccountManager.getUserId());
                BuglyInitializer.updateProductVersion(context, RFixManager.getInstance().getConfigId());
                BeaconStat.init2(ChannelUtils.getChannel(), AppConfig.testMode, context, AppConfig.getString("beaconAppKey"), AccountManager.getUin(), AccountManager.getUserId());
                ShiplyUpdateManager.initShiply(MainApplication.getMainApplication(), AccountManager.getUserId());
                SdkInitHelper.initWebView();
                SdkInitHelper.initVideoPlayer();
                SdkInitHelper.initStatistics();
                SdkInitHelper.initDownloadSdk();

                // Set unconditionally, after the other SDK init steps have run.
                TencentLocationManager.setUserAgreePrivacy(true);
                // The string passed is this task's own class and method name.
                CrashReport.setDeviceModel(context, MatiDeviceInfo.getModel("com.tencent.gamehelper.ui.main.SdkInitHelper$1.run"));
                QQLoginManager.initTencent(context);
            }
        });
    }

    //初始化腾讯视频SDK
    private static void initVideoPlayer() {
        // Logs the current game id; the key itself is masked in the log.
        TLog.d(TAG, GameRegistry.getCurrentGameId() + ", key:***");
        if (GameRegistry.getCurrentGameId() == 10034) {
            ThreadPool.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            // For every game id other than 10034, the video SDK is started with the configured
            // key, with debug output only in a switchable environment; any exception is logged and
            // the task goes on.
            try {
                TVKSDKMgr.setDebugEnable(EnvironmentManager.isSwitchable());
                TVKSDKMgr.initSdk(MainApplication.getMainApplication(), AppConfig.videoKey, "");
            } catch (Exception e) {
                TLog.w(TAG, "initVideoPlayer error", e);
            }
        }
    }

    /**
     * Web contents debugging is enabled only in a switchable environment; the Flutter web view and
     * route provider are registered every time.
     */
    private static void initWebViewDebug() {
        if (EnvironmentManager.isSwitchable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        FlutterWebViewInitializer.INSTANCE.register(AppContextHolder.getContext().getApplicationContext());
        WebViewRouteProvider.INSTANCE.register();
    }

    private static void initTbsSdk() {
        // Options for QbSdk.initTbsSettings; they are applied before initX5Environment is called
        // below.
        HashMap<String, Object> map = new HashMap();
        map.put("use_private_classloader", Boolean.TRUE);
        map.put("use_speedy_classloader", Boolean.TRUE);
        map.put("use_dexloader_service", Boolean.TRUE);
        // A stored flag, false when absent, forces the system web view instead of the X5 core.
        boolean debugEnableSystemWebView = MmkvPrefs.getDefault().getBooleanOrDefault("enableSystemWebView", false);

        TLog.d(TAG, "MainApplication.onCreate: debugEnableSystemWebView = " + debugEnableSystemWebView);
        if (debugEnableSystemWebView) {
            QbSdk.forceSysWebView(); // 强制使用系统webview
        }
        QbSdk.initTbsSettings(map);
        final Context context = AppContextHolder.getContext();
        Bundle bundle = new Bundle();
        // The device IMEI from DevicePrivacyInfoUtils is passed as the serial in the user id
        // bundle.
        bundle.putString("serial", DevicePrivacyInfoUtils.getImei(context));
        QbSdk.setUserID(context, bundle);
        // Initialization finishes asynchronously. onCoreInitFinished records the TBS core version
        // as crash report user data and catches any Throwable, so a failed lookup is only logged.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                TLog.i(TAG,"onCoreInitFinished");
                try {
                    int version = WebView.getTbsCoreVersion(AppContextHolder.getContext());
                    CrashReport.putUserData(AppContextHolder.getContext(), "TbsCoreVersion", version+"");
                    TLog.d("tbsVersionTest", "tbsVersion:" + version);
                } catch (Throwable th) {
                    TLog.e(TAG, "", th);
                }
            }

            @Override
            public void onViewInitFinished(boolean b) {
                // The flag reports whether the X5 core, rather than the system web view, ended up
                // in use.
                TLog.i(TAG,"isX5Core:" + b);
            }
        });
    }

    private static void reportStatistics(){
        StatisticsManager.getInstance().startPush();
    }


    private static void initZtDownload() {
        try {
            Context context = AppContextHolder.getContext();
            // Every listener callback only logs the download event under the DOWNLOAD_APK tag and
            // takes no other action.
            ZTSDKApi.init(context, 2, new DownloadListener() {
                public void onStart(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK","-onStart:" + downloadItem.toString());
                }

                public void onProgress(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK","-onProgress:" + downloadItem.toString());
                    Log.e("DOWNLOAD_APK","-onProgress:" + downloadItem.getProcess()+ "desc:" +downloadItem.getProcessDesc());
                }

                public void onWait(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK","-onWait:" + downloadItem.toString());
                }

                public void onPause(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK","-onPause:" + downloadItem.toString());
                }

                public void onComplete(String msg, DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK","-onComplete:" + downloadItem.toString() + "\n s:" + msg);
                }

                public void onFail(int errCode, String msg, DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK","-onFail:" + downloadItem.toString() + "\n s:" + msg + "\n i:" + errCode);
                }

                public void onDelete(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK","-onDelete:" + downloadItem.toString());
                }
            }, Boolean.valueOf(true));

            // After the download SDK starts, a GHPAppInstallReceiver is registered for package
            // added and replaced broadcasts; the filter needs the "package" data scheme because
            // these broadcasts carry a package URI.
            IntentFilter intent=new IntentFilter();
            intent.addAction(Intent.ACTION_PACKAGE_ADDED);
            intent.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intent.addDataScheme("package");
            GHPAppInstallReceiver appInstallReceiver = new GHPAppInstallReceiver();
            context.registerReceiver(appInstallReceiver, intent);
        } catch (Exception e) {
            TLog.d(TAG, "init ztsdk error", e);
        }
    }


}
