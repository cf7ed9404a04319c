// Stand-in for the MNA ZTSDK download kit: ZTSDKApi, the one entry point over its download, report and install APIs.
package com.tencent.mna.ztsdk.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mna.ztsdk.report.module.ZTReportOfInstallKt;

import java.util.HashMap;

public class ZTSDKApi {
    private ZTSDKApi() {
    }

    public static void init(Context ctx, int size, DownloadListener downloadUI, Boolean ztsdkPrivate)
            throws PackageManager.NameNotFoundException {
        ZTSDKApiForReport.init(ctx, ztsdkPrivate);
        ZTSDKApiForDownload.init(ctx, size, downloadUI, ztsdkPrivate);
    }

    public static void addTask(DownloadItem item, ChannelInfoBuilder.ChannelInfo info) {
        ZTSDKApiForDownload.addTask(item, info);
    }

    public static void resumeTask(long id, ChannelInfoBuilder.ChannelInfo info, boolean manual) {
        ZTSDKApiForDownload.resumeTask(id, info, manual);
    }

    public static void pauseTask(long id, ChannelInfoBuilder.ChannelInfo info) {
        ZTSDKApiForDownload.pauseTask(id, info);
    }

    public static void pauseWaitingTask(ChannelInfoBuilder.ChannelInfo info) {
        ZTSDKApiForDownload.pauseWaitingTask(info);
    }

    public static void deleteTask(long id, ChannelInfoBuilder.ChannelInfo info, boolean manual) {
        ZTSDKApiForDownload.deleteTask(id, info, manual);
    }

    public static DownloadItem getTaskByDownloadURL(String url) {
        return ZTSDKApiForDownload.getTaskByDownloadURL(url);
    }

    public static void addDownloadListener(DownloadListener listener) {
        ZTSDKApiForDownload.addDownloadListener(listener);
    }

    public static void removeDownloadListener(DownloadListener listener) {
        ZTSDKApiForDownload.removeDownloadListener(listener);
    }

    public static void reportActionEvent(ChannelInfoBuilder.ChannelInfo info, HashMap<String, String> map) {
        ZTSDKApiForReport.reportActionEvent(info, map);
    }

    public static void reportClickEvent(ChannelInfoBuilder.ChannelInfo info, HashMap<String, String> map) {
        ZTSDKApiForReport.reportClickEvent(info, map);
    }

    public static void reportShowEvent(ChannelInfoBuilder.ChannelInfo info, HashMap<String, String> map) {
        ZTSDKApiForReport.reportShowEvent(info, map);
    }

    /** Reports an install of a downloaded APK (type, result codes as the report module takes them). */
    public static void reportInstallEvent(int type, ChannelInfoBuilder.ChannelInfo channelInfo, String url,
            String apkPath, String fileChannel, String apkChannel, int errorCode, HashMap<String, String> map) {
        ZTReportOfInstallKt.reportInstallAfterDownload("app", type, channelInfo, url, apkPath, fileChannel, apkChannel,
                errorCode, map);
    }
}
