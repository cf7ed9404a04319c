/*
 * Static entry points for the download feature that forward each call to the DownloadManager
 * singleton. URL lookup goes to DownloadManager2 instead, and notification removal goes to
 * DownloadNotify. init must run first: while ZTSDK.INSTANCE.isSwitch() is true it sets up the
 * install and report layers through ZTSDKApiForInstall and then DownloadManager. onDestroy tears
 * these down in the opposite order. The shorter overloads only fill in default flags before
 * delegating. Several pause, resume and delete calls always pass true for a DownloadManager flag
 * the caller cannot set.
 */
package com.tencent.mna.ztsdk.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder.ChannelInfo;
import com.tencent.mna.ztsdk.core.ZTSDK;
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor;
import com.tencent.mna.ztsdk.downloadutil.DownloadManager2;
import com.tencent.mna.ztsdk.download.core.DownloadManager;
import com.tencent.mna.ztsdk.download.notify.DownloadNotify;

import java.util.List;

/**
 * 下载API
 */
public class ZTSDKApiForDownload {

    /**
     * 初始化方法
     *
     * @param ctx            必传
     * @param size           必传，设置下载广播的请求码 <p>
                                 必须要区分下载那个游戏，【一个游戏对应每次使用一个唯一且不重复的数值】
                                 否则按钮状态无法同步更新
                                 例如 200001、200002、200003、、、、等
     * @param downloadUI     必传  下载UI接口
     * @param ztsdkPrivate   必传  控制SDK功能是否开启 （true 是SDK请求后台，false SDK本地控制）
     * @throws PackageManager.NameNotFoundException
     */
    public static final void init(final Context ctx,
            final int size, final DownloadListener downloadUI, final Boolean ztsdkPrivate)
            throws PackageManager.NameNotFoundException {
        // With the switch off, neither the install/report chain nor DownloadManager.init runs, and
        // no error tells the caller.
        if (ZTSDK.INSTANCE.isSwitch()) {
            // The install layer is set up first, and it sets up reporting itself, so
            // DownloadManager starts only after both exist.
            ZTSDKApiForInstall.init(ctx, ztsdkPrivate);
            // ztsdkPrivate is the same Boolean handed to the install chain, so every layer is
            // initialised with one setting.
            DownloadManager.INSTANCE.init(ctx, size, downloadUI, ztsdkPrivate);
        }
    }

    /**
     * 下载新游戏
     *
     * @param item
     */
    public static final void addTask(DownloadItem item, ChannelInfo info) {
        // delayed defaults to false.
        addTask(item, info, false);
    }

    /**
     * 下载新游戏
     *
     * @param item
     * @param delayed
     */
    public static final void addTask(DownloadItem item, ChannelInfo info, boolean delayed) {
        // SDKDoctor.showVersion runs on every new task before it is handed to DownloadManager.
        SDKDoctor.INSTANCE.showVersion();
        DownloadManager.INSTANCE.addTask(item, info, delayed);
    }

    public static final void resumeAllTask(ChannelInfo info, boolean manual) {
        resumeAllTask(info, manual, false);
    }

    public static final void resumeAllTask(ChannelInfo info, boolean manual, boolean notify) {
        // All three flags are passed to DownloadManager unchanged.
        DownloadManager.INSTANCE.resumeAllTask(info, manual, notify);
    }

    public static final void resumeFailedTask(ChannelInfo info, boolean manual) {
        // notify defaults to false here, as it does in resumePauseTask and resumeTask.
        resumeFailedTask(info, manual, false);
    }

    public static final void resumeFailedTask(ChannelInfo info, boolean manual, boolean notify) {
        DownloadManager.INSTANCE.resumeFailedTask(info, manual, notify);
    }

    public static final void resumePauseTask(ChannelInfo info, boolean manual) {
        resumePauseTask(info, manual, false);
    }

    public static final void resumePauseTask(ChannelInfo info, boolean manual, boolean notify) {
        // All three flags are passed to DownloadManager unchanged.
        DownloadManager.INSTANCE.resumePauseTask(info, manual, notify);
    }

    public static final void resumeTask(long id, ChannelInfo info, boolean manual) {
        // notify defaults to false.
        resumeTask(id, info, manual, false);
    }

    public static final void resumeTask(long id, ChannelInfo info, boolean manual, boolean notify) {
        // A fixed true sits between info and manual in the DownloadManager call, so only manual
        // and notify come from the caller.
        DownloadManager.INSTANCE.resumeTask(id, info, true, manual, notify);
    }

    public static final void addDownloadListener(DownloadListener downloadListener) {
        SDKDoctor.INSTANCE.showVersion();
        // Pair each add with removeDownloadListener, which forwards to the same DownloadManager
        // instance.
        DownloadManager.INSTANCE.addDownloadListener(downloadListener);
    }

    public static final void clearNotify(DownloadItem item) {
        // Only the notification for item is cancelled; this method does not touch the task itself.
        DownloadNotify.INSTANCE.cancelNotification(item);
    }

    public static final void deleteTask(long id, ChannelInfo info, boolean manual) {
        // The third DownloadManager argument is always true, so the caller controls only id, info
        // and manual.
        DownloadManager.INSTANCE.deleteTask(id, info, true, manual);
    }

    public static final List getAllTask() {
        // Task lists come back as raw List, so callers must cast the elements themselves; the
        // other getters below behave the same way.
        return DownloadManager.INSTANCE.getAllTask();
    }

    public static final List getDownloadingTask() {
        return DownloadManager.INSTANCE.getDownloadingTask();
    }

    public static final List getFinishedTask() {
        return DownloadManager.INSTANCE.getFinishedTask();
    }

    public static final DownloadItem getTaskByDownloadURL(String url) {
        // Lookup by URL goes through DownloadManager2, unlike every other query here.
        return DownloadManager2.INSTANCE.getByUrl(url);
    }

    public static final List getWaitingTask() {
        return DownloadManager.INSTANCE.getWaitingTask();
    }

    //生命周期结束时回调
    public static void onDestroy() {
        // DownloadManager is torn down before the install and report layers, which reverses the
        // order init set them up in.
        DownloadManager.INSTANCE.onDestroy();
        ZTSDKApiForInstall.onDestroy();
    }

    public static final void pauseAllTask(ChannelInfo info) {
        // The pause methods always pass true as their last DownloadManager flag; pauseTask passes
        // true and then false.
        DownloadManager.INSTANCE.pauseAllTask(info, true);
    }

    public static final void pauseDownloadingTask(ChannelInfo info) {
        DownloadManager.INSTANCE.pauseDownloadingTask(info, true);
    }

    public static final void pauseTask(long id, ChannelInfo info) {
        DownloadManager.INSTANCE.pauseTask(id, info, true, false);
    }

    public static final void pauseWaitingTask(ChannelInfo info) {
        DownloadManager.INSTANCE.pauseWaitingTask(info, true);
    }

    public static final void removeDownloadListener(DownloadListener downloadListener) {
        DownloadManager.INSTANCE.removeDownloadListener(downloadListener);
    }

    public static final boolean showDownloadResult(String channelId, String pushParam) {
        // DownloadManager's result is returned unchanged.
        return DownloadManager.INSTANCE.showDownloadResult(channelId, pushParam);
    }
}
