/*
 * Runs game APK downloads through the ZTSDK download API and turns each step into app events and
 * stat reports. A caller enters through startDownload or downloadWithConfirm, which may show a
 * confirm dialog before dispatchTask creates, resumes or leaves a task alone based on its stored
 * status. dispatchTask then records the info in pendingTasks, keyed by download URL. One shared
 * DownloadListener posts every status change to EventCenter and reports stat codes; on completion
 * it starts auto-install and clears that URL's entries. While pendingTasks is non-empty, a network
 * listener resumes tasks on WIFI and pauses them on any other network type.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.PackageUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.mna.ztsdk.api.ZTSDKApiForDownload;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务管理器
 * 
 * 管理下载任务的生命周期、网络监听和上报。
 */
public class DownloadTaskManager {
    private static String TAG = "ZDSDKDownLoadManager";
    
    /**
     * Holds the info of the last download handed to auto-install in onComplete. Only
     * setDownloadInfo writes it, and it stays until replaced.
     */
    private static SimpleGameDownloadInfo downloadInfo;
    /**
     * The one shared SDK listener. registerDownloadListener creates it lazily and later
     * registrations reuse the same instance.
     */
    private static DownloadListener downloadListener;
    
    /**
     * Maps download URL to GameDownloadInfo for tasks this class dispatched. cacheTaskInfo fills
     * it and onComplete removes entries one by one. Its size decides whether networkListener stays
     * registered, and report lookups check it before simpleInfoMap.
     */
    private static final ConcurrentHashMap pendingTasks = new ConcurrentHashMap();
    /**
     * Maps download URL to SimpleGameDownloadInfo, filled by cacheSimpleInfo. Reports fall back to
     * it when a URL has no pendingTasks entry.
     */
    private static final ConcurrentHashMap simpleInfoMap = new ConcurrentHashMap();
    
    /**
     * Non-null exactly while registered with NetTools. It is set by cacheTaskInfo for the first
     * pending task and removed once onComplete empties pendingTasks.
     */
    private static NetTools.NetworkListener networkListener;

    public static SimpleGameDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public static void setDownloadInfo(SimpleGameDownloadInfo info) {
        downloadInfo = info;
    }

    /**
     * Uses sceneId as an MMKV key; callers pass the download URL, under which createNewTask saved
     * the scene id. A stored string wins; otherwise deviceSceneId is used, or an empty string when
     * both are empty. Example: with "s1" stored under URL U, chooseSceneId(U, "s2") returns "s1";
     * with nothing stored it returns "s2".
     */
    public static String chooseSceneId(String sceneId, String deviceSceneId) {
        String sceneText = "";
        if (!TextUtils.isEmpty(sceneId)) {
            sceneText = MmkvPrefs.getDefault().getString4(sceneId);
        }
        if (TextUtils.isEmpty(sceneText)) {
            sceneText = TextUtils.isEmpty(deviceSceneId) ? "" : deviceSceneId;
        }
        return sceneText;
    }

    /**
     * Reports an install once per package and version. The flag named GAME_INSTALL_ plus package
     * name plus version name is checked first and written synchronously after the report, so later
     * calls for the same pair return early. A null info, package name or version name skips
     * everything.
     */
    public static void reportInstall(GameDownloadInfo info) {
        if (info == null || info.andPkg == null || info.andVersion == null) {
            return;
        }
        MmkvPrefs prefs = MmkvPrefs.getDefault();
        String key = "GAME_INSTALL_" + info.andPkg + info.andVersion;
        if (prefs.getBooleanOrDefault(key, false)) {
            return;
        }
        String channel = PackageUtil.getAppChannel(AppContextHolder.getContext(), info.andPkg, "");
        String sceneId = chooseSceneId(info.andDownUrl, info.sceneId);
        Properties props = new Properties();
        props.put("userType", "" + info.userType);
        props.put("sceneId", "" + sceneId);
        props.put("pkgName", "" + info.andPkg);
        props.put("apkChannel", "" + channel);
        // Compares the installed APK's channel with info.hawkChanId: a null or different expected
        // channel sends code 80012, an equal one sends 80009.
        if (info.hawkChanId == null || !info.hawkChanId.equals(channel)) {
            GameStat.reportEventWithProperties("8000", "80012", props);
        } else {
            GameStat.reportEventWithProperties("8000", "80009", props);
        }
        MmkvPrefs.getDefault().putBooleanSync(key, true);
    }

    /**
     * Every listener callback calls this, so subscribers to the status event get the URL, MD5,
     * status and progress (taken from getProcess) at each step.
     */
    private static void notifyStatusChanged(DownloadItem item) {
        Map data = buildStatusMap(item);
        EventCenter.getInstance().postEventWithData(EventId.ON_ZTSDK_DOWNLOAD_STATUS_CHANGE, data);
    }

    private static Map buildStatusMap(DownloadItem item) {
        Map map = new HashMap();
        map.put("andDown", item.getDownloadURL());
        map.put("MD5", item.getFileMD5());
        map.put("status", item.getStatus());
        map.put("progress", item.getProcess());
        return map;
    }

    /**
     * Creates the shared listener on first use but hands it to ZTSDKApi.addDownloadListener on
     * every call. Start, pause, fail and complete each send a stat code, and onComplete also runs
     * auto-install and cleanup.
     */
    public static void registerDownloadListener() {
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                public void onStart(DownloadItem item) {
                    DownloadTaskManager.notifyStatusChanged(item);
                    DownloadTaskManager.reportStatus(item, "80001");
                    TLog.i(DownloadTaskManager.TAG, "download onStart:  ");
                }

                public void onWait(DownloadItem item) {
                    DownloadTaskManager.notifyStatusChanged(item);
                    TLog.i(DownloadTaskManager.TAG, "download onWait:  ");
                }

                public void onFail(int errorCode, String errorMsg, DownloadItem item) {
                    DownloadTaskManager.notifyStatusChanged(item);
                    DownloadTaskManager.reportDownloadFail(item, errorCode, errorMsg);
                    TLog.i(DownloadTaskManager.TAG, "download onFail:  errorCode : " + errorCode + " errorMsg : " + errorMsg);
                }

                public void onPause(DownloadItem item) {
                    DownloadTaskManager.notifyStatusChanged(item);
                    DownloadTaskManager.reportStatus(item, "80011");
                    TLog.i(DownloadTaskManager.TAG, "download onPause:  ");
                }

                public void onProgress(DownloadItem item) {
                    DownloadTaskManager.notifyStatusChanged(item);
                }

                public void onComplete(String downloadId, DownloadItem item) {
                    TLog.i(DownloadTaskManager.TAG, "download onComplete:  ");
                    DownloadTaskManager.notifyStatusChanged(item);
                    
                    // An empty URL returns before reporting, install and cleanup, because every
                    // later step looks things up by URL.
                    String url = item.getDownloadURL();
                    if (TextUtils.isEmpty(url)) {
                        TLog.i(DownloadTaskManager.TAG, "download url is empty");
                        return;
                    }
                    
                    // This report has to go out before the map entries below are removed:
                    // reportStatus finds its fields through those maps and would send nothing
                    // afterwards.
                    DownloadTaskManager.reportStatus(item, "80002");
                    
                    // Same lookup order as reportStatus: a pending GameDownloadInfo, converted to
                    // the simple form, or else a cached SimpleGameDownloadInfo.
                    GameDownloadInfo gameInfo = (GameDownloadInfo) pendingTasks.get(url);
                    SimpleGameDownloadInfo info;
                    if (gameInfo == null) {
                        info = (SimpleGameDownloadInfo) simpleInfoMap.get(url);
                        TLog.i(DownloadTaskManager.TAG, "get downloadInfo From simpleDownloadInfoMap info: " + info);
                    } else {
                        info = SimpleGameDownloadInfo.fromGameDownloadInfo(gameInfo);
                    }
                    
                    // Auto-install needs both the report info, for its package name, and a final
                    // file path; without either the task finishes with no install. The info is
                    // stored in downloadInfo before installApk runs.
                    if (info != null && !TextUtils.isEmpty(item.getFinalFilePath())) {
                        DownloadTaskManager.reportStatus(item, "80004");
                        TLog.i(DownloadTaskManager.TAG, "start auto install apk");
                        DownloadTaskManager.setDownloadInfo(info);
                        ChannelInfoBuilder builder = ChannelInfoBuilder.getBuilder();
                        ChannelInfoBuilder.ChannelInfo channelInfo = builder.actionType("CLICK").build();
                        PackageUtil.installApk(AppContextHolder.getContext(), channelInfo, item.getDownloadURL(), item.getFinalFilePath(), info.packageName);
                    }
                    
                    // When this removal empties pendingTasks, the network listener is dropped, so
                    // later network changes no longer pause or resume anything.
                    pendingTasks.remove(item.getDownloadURL());
                    
                    if (pendingTasks.size() == 0 && networkListener != null) {
                        NetTools.getInstance().removeListener(networkListener);
                        networkListener = null;
                    }
                    
                    if (simpleInfoMap.containsKey(item.getDownloadURL())) {
                        simpleInfoMap.remove(item.getDownloadURL());
                    }
                }

                public void onDelete(DownloadItem item) {
                    TLog.i(DownloadTaskManager.TAG, "download onDelete:  ");
                    DownloadTaskManager.notifyStatusChanged(item);
                }
            };
        }
        ZTSDKApi.addDownloadListener(downloadListener);
    }

    /**
     * Sends the given code with user type, scene id and package name. Nothing is sent when the URL
     * is empty or was never cached through cacheTaskInfo or cacheSimpleInfo. A null or empty user
     * type or package name is sent as an empty string.
     */
    public static void reportStatus(DownloadItem item, String eventCode) {
        String url = item.getDownloadURL();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        
        GameDownloadInfo gameInfo = (GameDownloadInfo) pendingTasks.get(url);
        SimpleGameDownloadInfo info;
        if (gameInfo == null) {
            info = (SimpleGameDownloadInfo) simpleInfoMap.get(url);
        } else {
            info = SimpleGameDownloadInfo.fromGameDownloadInfo(gameInfo);
        }
        
        if (info == null) {
            return;
        }
        
        String sceneId = chooseSceneId(info.downloadUrl, info.sceneId);
        String userType = TextUtils.isEmpty(info.userType) ? "" : info.userType;
        String pkgName = TextUtils.isEmpty(info.packageName) ? "" : info.packageName;
        
        Properties props = new Properties();
        props.put("userType", userType);
        props.put("sceneId", "" + sceneId);
        props.put("pkgName", pkgName);
        
        // Only 80004, which onComplete sends just before installApk, carries from=autoInstall.
        if ("80004".equals(eventCode)) {
            props.put("from", "autoInstall");
        }
        
        GameStat.reportEventWithProperties("8000", eventCode, props);
    }

    /**
     * Uses the same lookup and fields as reportStatus, adds the SDK error code and message, and
     * sends code 80010. A null message becomes the text null through string concatenation.
     */
    public static void reportDownloadFail(DownloadItem item, int errorCode, String errorMsg) {
        String url = item.getDownloadURL();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        
        GameDownloadInfo gameInfo = (GameDownloadInfo) pendingTasks.get(url);
        SimpleGameDownloadInfo info;
        if (gameInfo == null) {
            info = (SimpleGameDownloadInfo) simpleInfoMap.get(url);
        } else {
            info = SimpleGameDownloadInfo.fromGameDownloadInfo(gameInfo);
        }
        
        if (info == null) {
            return;
        }
        
        String userType = TextUtils.isEmpty(info.userType) ? "" : info.userType;
        String sceneId = chooseSceneId(info.downloadUrl, info.sceneId);
        String pkgName = TextUtils.isEmpty(info.packageName) ? "" : info.packageName;
        
        Properties props = new Properties();
        props.put("userType", userType);
        props.put("sceneId", "" + sceneId);
        props.put("pkgName", pkgName);
        props.put("errorCode", "" + errorCode);
        props.put("errorMsg", "" + errorMsg);
        
        GameStat.reportEventWithProperties("8000", "80010", props);
    }

    /**
     * Entries with a null or empty URL are ignored. A later call for the same URL replaces the
     * earlier info.
     */
    public static void cacheSimpleInfo(SimpleGameDownloadInfo info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.downloadUrl)) {
            simpleInfoMap.put(info.downloadUrl, info);
        }
    }

    /**
     * info.andDownUrl must be non-null, because ConcurrentHashMap rejects null keys; the callers
     * here check the URL first. Only the first pending task registers the network listener, so at
     * most one is active.
     */
    public static void cacheTaskInfo(GameDownloadInfo info) {
        if (info == null) {
            return;
        }
        pendingTasks.put(info.andDownUrl, info);
        if (networkListener == null) {
            networkListener = type -> DownloadTaskManager.onNetworkChanged(type);
            NetTools.getInstance().addListener(networkListener);
        }
    }

    /**
     * On WIFI, every pending URL that ZTSDK still has a task for is resumed, unless
     * NET_CHANGE_AUTO_DOWNLOAD is stored as false (it defaults to true). On any other type each
     * such task is paused, with no preference check. URLs with no SDK task are skipped but remain
     * in pendingTasks.
     */
    private static void onNetworkChanged(NetTools.NetworkType type) {
        TLog.i(TAG, "游戏下载中，当前网络类型：" + type);
        if (type == NetTools.NetworkType.WIFI) {
            boolean autoDownload = MmkvPrefs.getDefault()
                .getBooleanOrDefault("NET_CHANGE_AUTO_DOWNLOAD", true);
            if (!autoDownload) {
                TLog.i(TAG, "用户手动暂停过任务， 不触发自动下载逻辑");
                return;
            }
            
            // Iterating a ConcurrentHashMap key set tolerates entries removed meanwhile by
            // onComplete, without ConcurrentModificationException.
            for (Object key : pendingTasks.keySet()) {
                String url = (String) key;
                DownloadItem task = ZTSDKApi.getTaskByDownloadURL(url);
                if (task != null) {
                    TLog.i(TAG, "网络类型变化，当前网络类型：" + type + "，自动下载");
                    GameDownloadInfo gameInfo = (GameDownloadInfo)pendingTasks.get(url);
                    resumeDownload(gameInfo);
                }
            }
        } else {
            for (Object key : pendingTasks.keySet()) {
                String url = (String) key;
                DownloadItem task = ZTSDKApi.getTaskByDownloadURL(url);
                if (task != null) {
                    TLog.i(TAG, "网络类型变化，当前网络类型：" + type + "，暂停下载");
                    GameDownloadInfo gameInfo = (GameDownloadInfo)pendingTasks.get(url);
                    pauseTask(gameInfo);
                }
            }
        }
    }

    /**
     * Returns false for null info. Otherwise the stored NET_CHANGE_AUTO_DOWNLOAD value (true when
     * absent) must hold, plus either isReserve 1 or contains2 reporting the key. Example:
     * isReserve 1 with nothing stored gives true; any stored false gives false; isReserve 0
     * gives true only if contains2 reports the key.
     */
    public static boolean needAutoDownload(GameDownloadInfo info) {
        if (info == null) {
            return false;
        }
        MmkvPrefs prefs = MmkvPrefs.getDefault();
        boolean isWifiAutoDownload = prefs.getBooleanOrDefault("NET_CHANGE_AUTO_DOWNLOAD", true);
        boolean isEnableAction = info.isReserve == 1 && isWifiAutoDownload;
        boolean isAutoDownload = prefs.contains2("NET_CHANGE_AUTO_DOWNLOAD") && isWifiAutoDownload;
        TLog.i(TAG, "needAutoDownload   allowAutoDownload:" + isWifiAutoDownload + "isUserStatusValid:" + isEnableAction + "isAutoDownloadConfigSet:" + isAutoDownload);
        return isEnableAction || isAutoDownload;
    }

    /**
     * Used by startDownload, resumeDownload and pauseTask: takes GameDownloadManager's builder
     * with the info's scene id and a null third argument, tagged with action type CLICK.
     */
    private static ChannelInfoBuilder.ChannelInfo buildChannelInfo(GameDownloadInfo info) {
        ChannelInfoBuilder builder = GameDownloadManager.buildChannelInfo(info, info.sceneId, null);
        return builder.actionType("CLICK").build();
    }

    public static void confirmMobileDownload(Context context, Runnable onCancel, Runnable onConfirm) {
        showDownloadConfirm(context, onCancel, onConfirm, "提示", "当前处于移动网络状态，下载将消耗流量", "继续下载", "取消");
    }

    /**
     * onConfirm runs at once on the calling thread, with no dialog, when
     * NetworkHelper.isWifiNetwork returns true. The same happens when context is not a
     * FragmentActivity, since showWifiDialog needs its fragment manager. Otherwise the dialog is
     * built through ThreadPool.runOnUiThread, and each action runs only after its button is clicked.
     */
    public static void showDownloadConfirm(Context context, Runnable onCancel, Runnable onConfirm, String title, String message, String confirmText, String cancelText) {
        if (NetworkHelper.isWifiNetwork(context)) {
            onConfirm.run();
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            onConfirm.run();
            return;
        }
        ThreadPool.runOnUiThread(() -> showWifiDialog(title, message, confirmText, cancelText, onConfirm, onCancel, context));
    }

    public static void showTipAsync() {
        ThreadPool.runOnUiThread(() -> showTipToast());
    }

    /**
     * A null info or empty URL returns silently. Dispatch is deferred into the confirm action, so
     * cancelling the dialog registers and starts nothing; the null onCancel is tolerated by
     * NegativeClickListener.
     */
    public static void downloadWithConfirm(Context context, GameDownloadInfo info, DownloadListener listener, ChannelInfoBuilder.ChannelInfo channelInfo) {
        if (info == null || TextUtils.isEmpty(info.andDownUrl)) {
            return;
        }
        confirmMobileDownload(context, null, () -> setupAndDispatch(info, listener, channelInfo));
    }

    /**
     * Requires a non-empty sceneId, which downloadWithConfirm does not check. With no root
     * activity, AppContextHolder's context is used, and unless that is a FragmentActivity no
     * dialog is shown. Any exception on this path is swallowed, including one from an immediate
     * dispatch.
     */
    public static void startDownload(GameDownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.sceneId)) {
            return;
        }
        try {
            Context activity = ActivityTracker.getInstance(AppContextHolder.getContext()).getRootActivity();
            if (activity == null) {
                activity = AppContextHolder.getContext();
            }
            registerDownloadListener();
            ChannelInfoBuilder.ChannelInfo channelInfo = buildChannelInfo(info);
            downloadWithConfirm(activity, info, null, channelInfo);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs after confirmation. Registering again makes sure the shared listener exists and is
     * added before dispatch.
     */
    private static void setupAndDispatch(GameDownloadInfo info, DownloadListener listener, ChannelInfoBuilder.ChannelInfo channelInfo) {
        registerDownloadListener();
        dispatchTask(info, listener, channelInfo);
    }

    /**
     * Builds an SDK item set to auto-install, download on mobile data and start as soon as it is
     * added. The scene id is saved under the download URL before addTask, so chooseSceneId can
     * find it for reports. pendingTasks is left to dispatchTask.
     */
    private static void createNewTask(GameDownloadInfo info, DownloadListener listener, ChannelInfoBuilder.ChannelInfo channelInfo) {
        DownloadItem item = new DownloadItem();
        String title = TextUtils.isEmpty(info.gameName) ? "下载" : info.gameName;
        item.setDownloadTitle(title);
        item.setActionKey(channelInfo.getPrimarykey());
        item.setPackageName(info.andPkg);
        item.setVersionCode(info.versionCode);
        item.setDownloadURL(info.andDownUrl);
        item.setFileMD5(info.md5);
        item.setAutoInstall(true);
        item.setDownloadWhenUseMobile(true);
        item.setDownloadWhenAdd(true);
        if (!TextUtils.isEmpty(info.gameIcon)) {
            item.setDownloadIcon(info.gameIcon);
        }
        if (listener != null) {
            ZTSDKApi.addDownloadListener(listener);
        }
        MmkvPrefs.getDefault().putStringSync(info.andDownUrl, info.sceneId);
        ZTSDKApi.addTask(item, channelInfo);
        showTipAsync();
    }

    /**
     * Chooses by the SDK's stored status, named in the logs: no task creates one. Status 4 or 5
     * (downloaded) keeps the task if its file exists and otherwise deletes and recreates it.
     * Statuses 1 to 3 (running) only attach the listener. 6 (paused) and 7 (failed) resume, with
     * the tip toast only for 6. Any other status deletes and recreates. Every path except an
     * existing downloaded file ends in cacheTaskInfo.
     */
    private static void dispatchTask(GameDownloadInfo info, DownloadListener listener, ChannelInfoBuilder.ChannelInfo channelInfo) {
        DownloadItem task = ZTSDKApi.getTaskByDownloadURL(info.andDownUrl);
        if (task == null) {
            TLog.i(TAG, "---->>>没有历史任务，开启新任务");
            createNewTask(info, listener, channelInfo);
            cacheTaskInfo(info);
            return;
        }
        
        int status = task.getStatus();
        switch (status) {
            case 4:
            case 5:
                boolean fileExists = false;
                try {
                    // A null final path makes new File throw NullPointerException. It is caught,
                    // fileExists stays false, and the task is downloaded again.
                    File file = new File(task.getFinalFilePath());
                    fileExists = file.exists();
                } catch (Exception e) {
                    e.printStackTrace();
                    TLog.e(TAG, "---->>>has download but file has error：", e);
                }
                
                if (fileExists) {
                    TLog.i(TAG, "---->>>has download success");
                    return;
                }
                
                TLog.e(TAG, "---->>>file not exits re download");
                ZTSDKApi.deleteTask(task.getDownloadID(), channelInfo, true);
                createNewTask(info, listener, channelInfo);
                break;
                
            case 1:
            case 2:
            case 3:
                if (listener != null) {
                    ZTSDKApi.addDownloadListener(listener);
                }
                TLog.i(TAG, "---->>>task is running：" + task.getStatus() + " process:" + task.getProcess() + " downLoadId:" + task.getDownloadID());
                break;
                
            case 6:
                TLog.i(TAG, "---->>>current is pause status，resume task:" + task.getDownloadID());
                if (listener != null) {
                    ZTSDKApi.addDownloadListener(listener);
                }
                ZTSDKApi.resumeTask(task.getDownloadID(), channelInfo, true);
                showTipAsync();
                break;
                
            case 7:
                TLog.i(TAG, "---->>>current is  download failed status，resume task:" + task.getDownloadID());
                if (listener != null) {
                    ZTSDKApi.addDownloadListener(listener);
                }
                ZTSDKApi.resumeTask(task.getDownloadID(), channelInfo, true);
                break;
                
            default:
                TLog.e(TAG, "cur status is " + status + "---->>>unknown status re download");
                ZTSDKApi.deleteTask(task.getDownloadID(), channelInfo, true);
                createNewTask(info, listener, channelInfo);
                break;
        }
        
        cacheTaskInfo(info);
    }

    private static void showTipToast() {
        View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(LayoutIds.download_tip_toast, null);
        TGTToast.showToast(view, 0);
    }

    /**
     * context must be a FragmentActivity, which showDownloadConfirm checks first. An empty title
     * hides the header instead of leaving it blank, and both buttons dismiss the dialog before
     * running their action.
     */
    private static void showWifiDialog(String title, String message, String confirmText, String cancelText, Runnable onConfirm, Runnable onCancel, Context context) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        if (TextUtils.isEmpty(title)) {
            dialog.setHeaderVisibility(8);
        } else {
            dialog.setTitleText(title);
        }
        dialog.setMessage(message);
        dialog.setConfirmText(confirmText);
        dialog.setCancelText(cancelText);
        dialog.setContentTextSize(3);
        dialog.setConfirmClickListener(new PositiveClickListener(dialog, onConfirm));
        dialog.setCancelClickListener(new NegativeClickListener(dialog, onCancel));
        dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "wifi_check_dialog");
    }

    /**
     * Does nothing for a null info, an empty URL or a missing SDK task. Statuses 1 to 3, the
     * running ones in dispatchTask, are left as they are, as the log says they need no second
     * resume. Every other status goes to ZTSDKApiForDownload.resumeTask, whereas dispatchTask uses
     * ZTSDKApi.resumeTask.
     */
    public static void resumeDownload(GameDownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.andDownUrl)) {
            return;
        }
        
        DownloadItem task = ZTSDKApi.getTaskByDownloadURL(info.andDownUrl);
        if (task == null) {
            return;
        }
        
        int status = task.getStatus();
        TLog.i(TAG, "当前下载任务状态为 ： " + status);
        if (status == 1 || status == 2 || status == 3) {
            TLog.i(TAG, "任务正在下载，不需要再次 resume  ");
            return;
        }
        
        ChannelInfoBuilder.ChannelInfo channelInfo = buildChannelInfo(info);
        ZTSDKApiForDownload.resumeTask(task.getDownloadID(), channelInfo, true);
    }

    /**
     * Unlike resumeDownload, it pauses by the SDK download id without checking the task's current
     * status.
     */
    public static void pauseTask(GameDownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.andDownUrl)) {
            return;
        }
        DownloadItem item = ZTSDKApi.getTaskByDownloadURL(info.andDownUrl);
        if (item == null) {
            return;
        }
        ChannelInfoBuilder.ChannelInfo channelInfo = buildChannelInfo(info);
        ZTSDKApi.pauseTask(item.getDownloadID(), channelInfo);
    }
}
