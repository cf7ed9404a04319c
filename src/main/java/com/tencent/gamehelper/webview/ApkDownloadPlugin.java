/*
 * Exposes JavaScript-callable methods to a WebView page, mainly for downloading, pausing, deleting
 * and installing game APKs through ZTSDKApi, plus launch and install checks, channel lookup,
 * sharing, event posting and encrypted posts. Each download call parses a JSON parameter, rebuilds
 * a primary key and a ChannelInfo from it, and looks up the SDK task by download URL. It then acts
 * on the task's status code: 1–3 are waiting or active, 4–5 finished, 6 paused, 7 failed and 8
 * deleted, while 0 or no task means no download. Results go back to the page by calling the named
 * JS callback with a JSON object carrying returnCode, returnMsg and progress fields. One
 * DownloadListener per URL is cached in mDownloadListenerMap and attached to the SDK, and
 * activity-destroy callbacks detach it and empty the cache. Every new or resumed download waits on
 * DownloadTaskManager.confirmMobileDownload, and the NET_CHANGE_AUTO_DOWNLOAD preference is set to
 * false by a pause and to true when a paused task is resumed.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.FriendListScene;
import com.tencent.gamehelper.netscene.JsEncryptScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.PackageUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.DownloadTaskManager;
import com.tencent.gamehelper.view.downloadbutton.SimpleGameDownloadInfo;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder.ChannelInfo;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;
import com.tencent.mna.ztsdk.api.PrimaryKeyBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApi;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应下载apk的webview插件
 */
public abstract class ApkDownloadPlugin extends BaseWebViewPlugin {

    /**
     * Public static log tag, also used by the static startDownPkg.
     */
    public static final String DOWNLOAD_APK_TAG = "DOWNLOAD_APK";

    //缓存对download的监听
    private ConcurrentHashMap<String, DownloadListener> mDownloadListenerMap  = new ConcurrentHashMap<>();

    /**
     * Page entry point both for starting or continuing a download and, when isOnlyGetFileStatus is
     * true, for only querying its state. It compares the installed version with the JSON
     * versionCode. If the installed game is already that new, it reports code 10 and deletes any
     * leftover task. Otherwise it branches on the existing SDK task's status on a pool thread. The
     * page hears once directly, then through the URL's listener as SDK events arrive.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://dlied4.myapp.com/myapp/1104512706/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"1104512706\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1,\"isOnlyGetFileStatus\":false,\"isAutoInstall\":false}\", \"gameHelperCustomCallBack\"]")
    public void startDownloadApkOrGetState(final String paramJson, final String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>startDownloadApkOrGetState param:" + paramJson + "\ncallback：" + callback);
        // The injection check runs before any validation, so a failing check returns without a
        // toast or a callback.
        if (!isNormalInjection()) {
            return;
        }
        final Activity activity = getActivity();
        // Without a callback name nothing can be reported to the page, so only a toast is shown.
        if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(activity, "参数异常");
            return;
        }
        if (TextUtils.isEmpty(paramJson)) {
            sendDownloadCallback(callback, -1, "param is null", null);
            return;
        }
        try {
            // An inactive activity ends the call silently with no callback, unlike
            // pauseDownloadApk, which replies -1 in the same case.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            final Context appContext = activity.getApplicationContext();
            final JSONObject json = new JSONObject(paramJson);
            // optBoolean and optLong read absent keys as false and 0; a gameId of 0 later
            // suppresses the activity report.
            final boolean isAutoInstall = json.optBoolean("isAutoInstall");
            final String pkg = json.optString("andPkg");
            final String url = json.optString("andDown");
            final long gameId = json.optLong("gameId");
            TLog.d("setDownLoadResult", "param:" + paramJson);
            // The download URL keys the SDK task lookup, the listener cache and the stored scene
            // id, so an empty URL is rejected with code 7.
            if(TextUtils.isEmpty(url)) {
                sendDownloadCallback(callback, 7, "参数异常", null);
                return;
            }

            // The primary key and ChannelInfo are rebuilt from the JSON at every entry point;
            // getChannelInfo stamps a fresh eventTime on each call.
            final String primaryKey = getPrimaryKey(json, url, pkg);

            final ChannelInfo info = getChannelInfo(json, primaryKey);
            //替换已缓存的监听，使用本次的回调和自动安装设置
            DownloadListener cachedListener = mDownloadListenerMap.remove(url);
            // Dropping the cached listener from both the map and the SDK makes getDownloadListener
            // below build a new one, so this call's callback name and isAutoInstall flag take
            // effect. Without this, events for the URL would keep going to the callback of the
            // first call.
            if (cachedListener != null) {
                ZTSDKApi.removeDownloadListener(cachedListener);
            }
            final DownloadListener listener = getDownloadListener(callback, appContext, isAutoInstall, pkg, url, json, info);
            //页面销毁时移除监听
            registerActivityDestroyCallBack(() -> unregisterListenerOnResume(listener));

            // optInt converts a numeric string, so "480" becomes 480, and an absent key gives 0.
            // Example: an installed versionCode of 470 is below 480 and takes the download path;
            // an installed 480 takes the already-installed branch with code 10.
            final int commitInstallVersionCode = json.optInt("versionCode");//最新安装包的versioncode
            final int gameLocalVersionCode = PackageUtil.getVersionCode(getContext(), pkg);//本地玩家的游戏的versioncode
            // Null means the SDK knows no task for this URL; this object is captured for the
            // background runnable below.
            final DownloadItem task = ZTSDKApi.getTaskByDownloadURL(url);
            //如果本地没安装，或者当前装的游戏版本较低
            if (gameLocalVersionCode < commitInstallVersionCode) {
                //注册下载回调
                DownloadTaskManager.registerDownloadListener();
                //缓存web端的数据
                DownloadTaskManager.cacheSimpleInfo(SimpleGameDownloadInfo.parse(paramJson));

                // In query-only mode nothing is reported to the server and no download is started
                // or resumed.
                final boolean isOnlyGetFileStatus = json.optBoolean("isOnlyGetFileStatus");
                //上报游戏下载
                if (!isOnlyGetFileStatus && gameId != 0) {
                    // Reports the download intent for the game with no result listener; the null
                    // third argument is the channel tag that saveGameApkChannel fills in.
                    BaseNetScene scene = new GameActiveStatusScene(gameId, pkg, null);
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
                if (isOnlyGetFileStatus) {
                    //查询是否存在下载任务
                    if (task != null) {
                        //添加下载回调 更新进度
                        ZTSDKApi.addDownloadListener(listener);
                        // Replies with the task's current status and progress fields; the listener
                        // added just before streams later changes to the same callback.
                        sendDownloadCallback(callback, task.getStatus(), getStatusName(task.getStatus()), task);
                    } else {
                        // Code 0 with NO_DOWNLOAD tells the page no task exists.
                        sendDownloadCallback(callback, 0, "NO_DOWNLOAD", null);
                    }
                    //只查询状态，不需要续传下载
                    return;
                }

                //执行删除本地文件和执行下载的耗时操作 放置在子线程
                ThreadPool.execute(new Runnable() {
                    // Runs off the UI thread. Null, 0 and 8 start a new task. 1–3 only attach the
                    // listener. 4–5 check the file, then either report and maybe install, or
                    // delete the task and fall through. 6 and 7 resume after confirmation, and any
                    // other value starts a new task.
                    @Override
                    public void run() {
                        if (task == null || task.getStatus() == 0
                                || task.getStatus() == 8) {
                            //空或者删除状态，都需要新增一个下载任务
                            startDownPkg(json, primaryKey, pkg, url, activity, listener, info);
                            return;
                        } else if (task.getStatus() == 1 || task.getStatus() == 2 ||
                                task.getStatus() == 3) {
                            // No callback is sent here; the page hears the next onWait, onStart or
                            // onProgress event through the attached listener.
                            TLog.i(DOWNLOAD_APK_TAG, "---->>>文件正在下载：" + task.getStatus() + " process:" + task.getProcess() + " downLoadId:" + task.getDownloadID());
                            //文件正在下载
                            //添加监听
                            ZTSDKApi.addDownloadListener(listener);
                            return;
                        } else if (task.getStatus() == 4 || task.getStatus() == 5) {
                            //文件下载完成
                            boolean isExist = false;
                            // Any exception while checking the final path leaves isExist false,
                            // which deletes the task and downloads again.
                            try {
                                File file = new File(task.getFinalFilePath());
                                isExist = file.exists();
                            } catch (Exception e) {
                                e.printStackTrace();
                                TLog.e(DOWNLOAD_APK_TAG, "---->>>文件异常：" + e.getMessage());
                            }

                            if (isExist) {
                                //文件完整
                                TLog.i(DOWNLOAD_APK_TAG, "---->>>文件下载完成");
                                // Replies with the task's own status, 4 or 5, so the page sees the
                                // finished state even when auto-install is off.
                                sendDownloadCallback(callback, task.getStatus(), "onTaskCompleted", task);

                                if (isAutoInstall) {
                                    // Reads the scene id stored under this URL when the task was
                                    // added, falling back to the JSON sceneId, and marks the
                                    // report as coming from auto-install.
                                    Properties properties = getDoawnloadReportProperties(json);
                                    if (properties != null) {
                                        properties.put("from", "autoInstall");
                                        GameStat.reportEventWithProperties("8000", "80004", properties);
                                    }
                                    // Stores the parsed page info in DownloadTaskManager right
                                    // before installing, as the listener's onComplete and
                                    // installApk also do.
                                    DownloadTaskManager.setDownloadInfo(SimpleGameDownloadInfo.parse(paramJson));

                                    PackageUtil.installApk(appContext, info, url, task.getFinalFilePath(), pkg);
                                }
                                return;
                            } else {
                                // After the stale task is deleted, its status is still 4 or 5, so
                                // neither check below matches and control reaches the final
                                // startDownPkg, which adds a fresh task.
                                TLog.e(DOWNLOAD_APK_TAG, "---->>>文件被清理,需要重新下载");
                                //文件清理，删除任务
                                ZTSDKApi.deleteTask(task.getDownloadID(), info, true);
                            }
                        }
                        // Paused and failed tasks are resumed rather than re-added; resumeIfPaused
                        // attaches the listener before resuming.
                        if (task.getStatus() == 6) {
                            //文件暂停了，需要重新开始下载
                            TLog.i(DOWNLOAD_APK_TAG, "---->>>处于暂停状态，恢复下载:" + task.getDownloadID());

                            // Marks that a paused task was resumed, the opposite of the false that
                            // pauseDownloadApk writes; the write is posted to the UI thread while
                            // this runnable carries on.
                            ThreadPool.runOnUiThread(() -> MmkvPrefs.getDefault().putBooleanSync("NET_CHANGE_AUTO_DOWNLOAD", true));
                            // Status 7 below takes the same confirm-and-resume step; only this
                            // preference write differs.
                            confirmAndResume(activity, listener, task, json, primaryKey);
                            return;
                        } else if (task.getStatus() == 7) {
                            //失败了，需要重新开始下载
                            TLog.i(DOWNLOAD_APK_TAG, "---->>>处于失败状态，恢复下载:" + task.getDownloadID());
                            confirmAndResume(activity, listener, task, json, primaryKey);
                            return;
                        }
                        //其余状态重新开启下载
                        startDownPkg(json, primaryKey, pkg, url, activity, listener, info);
                    }
                });
            } else {
                //已安装最新版本，清理遗留的下载任务
                sendDownloadCallback(callback, 10, "hasInstalled newest version ", null);
                // Cleans up a task left from an older version: the page already has code 10, the
                // new listener is detached, and the task for this URL is deleted.
                if (task != null) {
                    //如果存在下载记录，则移除
                    ZTSDKApi.removeDownloadListener(listener);
                    //并删除旧版本的下载记录
                    ZTSDKApi.deleteTask(task.getDownloadID(), info, true);
                }
            }

        } catch (JSONException e) {
            // A malformed parameter string is reported with code 7 and the parser's message.
            sendDownloadCallback(callback, 7, e.getMessage(), null);
            e.printStackTrace();
        }
    }

    /**
     * Registered as the activity-destroy callback by startDownloadApkOrGetState. Clearing the
     * whole map drops cached listeners for every URL, so the next call on any page builds new
     * listeners with its own callback names.
     */
    private void unregisterListenerOnResume(DownloadListener listener) {
        //页面destroy的时候，移除监听，但不改变下载状态
        ZTSDKApi.removeDownloadListener(listener);
        //清除所有缓存的listener
        if (mDownloadListenerMap != null) {
            mDownloadListenerMap.clear();
        }
        TLog.i(DOWNLOAD_APK_TAG, "移除监听，但不改变下载状态");
    }

    /**
     * 新建下载任务并开启下载 apk文件
     * @param jsonObj web端参数
     * @param primaryKey 任务主键
     * @param pkg 包名
     * @param url 下载地址
     * @param activity 当前页面
     * @param listener 下载监听
     * @param info 渠道信息
     */
    public static void startDownPkg(JSONObject jsonObj, String primaryKey, String pkg, String url, Activity activity, DownloadListener listener, ChannelInfo info) {
        TLog.i(DOWNLOAD_APK_TAG, "---->>>无下载记录，开启下载");
        DownloadItem task = new DownloadItem();
        task.setDownloadTitle(jsonObj.optString("gameName"));
        task.setActionKey(primaryKey);
        // The JSON tag becomes the task's extra info, the same value getChannelInfo puts into the
        // ChannelInfo tag.
        task.setExtraInfo(jsonObj.optString("tag"));
        task.setPackageName(pkg);
        task.setVersionCode(jsonObj.optLong("versionCode"));
        task.setDownloadURL(url);
        task.setFileMD5(jsonObj.optString("MD5"));
        // SDK-side auto-install is off; installing is done by the listener's onComplete when the
        // page asked for isAutoInstall.
        task.setAutoInstall(false);
        task.setDownloadWhenUseMobile(true);
        task.setDownloadWhenAdd(true);
        // An absent or empty gameIcon leaves the task icon unset; sceneId defaults to an empty
        // string and is stored once the task is added.
        String icon = jsonObj.optString("gameIcon", "");
        String sceneId = jsonObj.optString("sceneId", "");
        if (!TextUtils.isEmpty(icon)) {
            task.setDownloadIcon(icon);
        }
        // Nothing reaches the SDK until the confirmMobileDownload callback runs; until then no
        // task is added and no listener attached.
        DownloadTaskManager.confirmMobileDownload(activity, null, () -> addTaskWithListener(listener, url, sceneId, task, info));
    }

    /**
     * Attaches the listener before addTask, so events raised while the task is added are not
     * missed. It records the page's sceneId under the download URL, which
     * getDoawnloadReportProperties later reads back for auto-install reports.
     */
    private static void addTaskWithListener(DownloadListener listener, String url, String sceneId, DownloadItem task,
                                            ChannelInfo info) {
        ZTSDKApi.addDownloadListener(listener);
        MmkvPrefs.getDefault().putStringSync(url, sceneId);
        ZTSDKApi.addTask(task, info);
    }

    /**
     * Builds the SDK primary key from ad, channel, app, version and scene fields plus package and
     * URL, and returns null only for a null JSON object. Missing schannel and hawkChanId fall back
     * to fixed defaults; other missing fields become empty strings. A non-empty ztsdkSceneId
     * replaces sceneId: sceneId 1001 with ztsdkSceneId 2002 builds the key with 2002.
     */
    public String getPrimaryKey(JSONObject jsonObj, String url, String pkg) {
        if (jsonObj == null) {
            return null;
        }
        String adId = jsonObj.optString("adId");
        String adPlat = jsonObj.optString("adPlat");
        String schannel = jsonObj.optString("schannel", "xy");
        String appId = jsonObj.optString("hawkAppId");
        String apkVersion = jsonObj.optString("andVersion");
        String apkChannel = jsonObj.optString("hawkChanId", "10053534");
        String sceneId = jsonObj.optString("sceneId");
        String ztsdkSceneId = jsonObj.optString("ztsdkSceneId");

        String newSceneId = sceneId;
        if (!TextUtils.isEmpty(ztsdkSceneId)) {
            newSceneId = ztsdkSceneId;
        }

        String sceneType = jsonObj.optString("sceneType");
        String flowId = jsonObj.optString("flowId");
        String primaryKey = PrimaryKeyBuilder.getBuilder().adid(adId)
                .adPlat(adPlat)
                .schannel(schannel)
                .packageName(pkg)
                .gameAppid(appId)
                .apkVersion(apkVersion)
                .apkChannel(apkChannel)
                .sceneID(newSceneId)
                .sceneType(sceneType)
                .flowid(flowId)
                .url(url).build();
        return primaryKey;
    }

    /**
     * Runs after the user confirms via confirmAndResume. The listener is attached in every case,
     * even for a null item. Statuses 1–3 are left alone because they are already waiting or
     * downloading; any other status is resumed with a freshly built ChannelInfo.
     */
    private void resumeIfPaused(DownloadListener listener, DownloadItem item, JSONObject jsonObj, String primaryKey) {
        //确认下载后，把监听加上
        ZTSDKApi.addDownloadListener(listener);
        //如果之前被暂停了，恢复
        if (item == null) {
            return;
        }
        int status = item.getStatus();
        TLog.i("WebViewPlugin", "web中的下载任务 当前下载任务状态为 ： " + status);
        if (status == 1 ||
                status == 2 ||
                status == 3) {
            TLog.i("WebViewPlugin", "web中的下载任务  任务正在下载，不需要再次 resume  ");
        } else {
            //不在下载中，恢复下载
            ZTSDKApi.resumeTask(item.getDownloadID(), getChannelInfo(jsonObj, primaryKey), true);
        }
    }

    /**
     * Resumes only from the confirmMobileDownload callback, so a paused or failed task stays as it
     * is until that callback runs.
     */
    private void confirmAndResume(Activity activity, DownloadListener listener, DownloadItem task, JSONObject jsonObj, String primaryKey) {
        DownloadTaskManager.confirmMobileDownload(activity, null, () -> resumeIfPaused(listener, task, jsonObj, primaryKey));
    }

    /**
     * Returns the cached listener for this URL, or creates and caches one. A cached listener keeps
     * the callback name, context, isAutoInstall flag, JSON and ChannelInfo it was built with, and
     * a later call's arguments are ignored until its entry is removed or the map cleared. Events
     * map to returnCodes matching getStatusName: wait 1, start 2, progress 3, complete 5, pause 6,
     * fail 7, delete 8.
     */
    public DownloadListener getDownloadListener(String callback, Context context, boolean isAutoInstall, String pkg, String url, JSONObject jsonObj, ChannelInfo info) {
        DownloadListener listener = mDownloadListenerMap.get(url);
        if (listener == null) {
            listener = new DownloadListener() {

                @Override
                public void onWait(DownloadItem task) {
                    // The listener is added to ZTSDKApi without naming a task, so every handler
                    // drops events whose task URL differs from the URL it was built for.
                    if (!checkIsCurrentTask(task, url)) {
                        return;
                    }
                    sendDownloadCallback(callback, 1, "onWait", task);
                }

                @Override
                public void onStart(DownloadItem task) {
                    if (!checkIsCurrentTask(task, url)) {
                        return;
                    }
                    sendDownloadCallback(callback, 2, "onStart", task);
                }

                @Override
                public void onProgress(DownloadItem task) {
                    if (!checkIsCurrentTask(task, url)) {
                        return;
                    }
                    sendDownloadCallback(callback, 3, "onProgress", task);
                }

                @Override
                public void onPause(DownloadItem task) {
                    if (!checkIsCurrentTask(task, url)) {
                        return;
                    }
                    sendDownloadCallback(callback, 6, "onPause", task);
                }

                @Override
                public void onComplete(String path, DownloadItem task) {
                    if (!checkIsCurrentTask(task, url)) {
                        return;
                    }
                    // returnMsg carries the file path after the prefix, as in
                    // onComplete:/path/game.apk.
                    sendDownloadCallback(callback, 5, "onComplete:" + path, task);

                    // Auto-install uses the values captured when the listener was created; the
                    // page info here comes from fromJson on the captured object rather than parse
                    // on a raw string.
                    if (isAutoInstall) {
                        DownloadTaskManager.setDownloadInfo(SimpleGameDownloadInfo.fromJson(jsonObj));
                        PackageUtil.installApk(context, info, url, task.getFinalFilePath(), pkg);
                    }
                }

                @Override
                public void onFail(int errorCode, String message, DownloadItem task) {
                    if (!checkIsCurrentTask(task, url)) {
                        return;
                    }
                    // The SDK error code and message are joined into returnMsg; errorCode 5 with
                    // message net gives onFail:5_net.
                    sendDownloadCallback(callback, 7, "onFail:" + errorCode + "_" + message, task);
                }

                @Override
                public void onDelete(DownloadItem task) {
                    if (!checkIsCurrentTask(task, url)) {
                        return;
                    }
                    sendDownloadCallback(callback, 8, "onDelete", task);
                }
            };
            // Entries are added only on creation, keeping one listener per URL in the map.
            mDownloadListenerMap.put(url, listener);
        }
        return listener;
    }

    /**
     * Exact, case-sensitive string match; a task whose URL is null never matches.
     */
    public boolean checkIsCurrentTask(DownloadItem task, String url) {
        if (task.getDownloadURL() != null && task.getDownloadURL().equals(url)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the sceneId, pkgName and userType properties for the auto-install report, and returns
     * null only for a null JSON object. sceneId comes first from the preference
     * addTaskWithListener wrote under the andDown URL, then from the JSON. A stored 1001 wins over
     * a JSON 2002, while an empty stored value yields 2002.
     */
    public static Properties getDoawnloadReportProperties(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        Properties properties = new Properties();
        String key = jsonObj.optString("andDown", "");

        String sceneId = !TextUtils.isEmpty(key) ? MmkvPrefs.getDefault().getString(key) : "";

        if (TextUtils.isEmpty(sceneId)) {
            sceneId = jsonObj.optString("sceneId", "");
        }
        String pkg = jsonObj.optString("andPkg", "");
        String userType = jsonObj.optString("userType", "");

        properties.put("sceneId", sceneId);
        properties.put("pkgName", pkg);
        properties.put("userType", userType);
        return properties;
    }

    /**
     * Each call stamps the current time as eventTime, so two calls for the same JSON give
     * different ChannelInfo objects. Absent scene and subScene read as 0, and the three page-info
     * keys are each converted by buildPageInfoParam.
     */
    public ChannelInfo getChannelInfo(JSONObject jsonObj, String primaryKey) {
        String tag = jsonObj.optString("tag");
        String actionType = jsonObj.optString("actionType");
        int scene = jsonObj.optInt("scene");
        int subScene = jsonObj.optInt("subScene");

        ChannelInfo info = ChannelInfoBuilder.getBuilder().primarykey(primaryKey)
                .fromPageInfo(buildPageInfoParam(jsonObj, "fromPageInfo"))
                .pageInfo(buildPageInfoParam(jsonObj, "pageInfo"))
                .afterPageInfo(buildPageInfoParam(jsonObj, "afterPageInfo"))
                .scene(scene)
                .subScene(subScene)
                .actionType(actionType)
                .eventTime(System.currentTimeMillis())
                .tag(tag).build();
        return info;
    }

    /**
     * Reads a JSON string nested under key, parses it and rebuilds it with PageInfoBuilder from
     * pageName, page, tab1 and tab2; other inner fields are not carried over. A null object, an
     * empty value or unparseable text gives an empty string.
     */
    private String buildPageInfoParam(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return "";
        }
        String fromPageInfo = jsonObj.optString(key);
        if(TextUtils.isEmpty(fromPageInfo)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(fromPageInfo);
            return PageInfoBuilder.getBuilder().pageName(json.optString("pageName"))
                    .pageType(json.optInt("page"))
                    .tab1(json.optString("tab1"))
                    .tab2(json.optString("tab2")).build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Names for the SDK status codes used throughout this class; 0 and any unknown value map to
     * NO_DOWNLOAD.
     */
    private String getStatusName(int status) {
        switch (status) {
            case 1:
                return "STATUS_DOWNLOAD_WAITING";
            case 2:
                return "STATUS_DOWNLOAD_STARTED";
            case 3:
                return "STATUS_DOWNLOADING";
            case 4:
                return "STATUS_HAS_DOWNLOAD";
            case 5:
                return "STATUS_DOWNLOAD_SUCCEED";
            case 6:
                return "STATUS_DOWNLOAD_PAUSED";
            case 7:
                return "STATUS_DOWNLOAD_FAILED";
            case 8:
                return "STATUS_DOWNLOAD_DELETE";
            default:
                return "NO_DOWNLOAD";
        }
    }

    /**
     * With a null task the numeric fields stay 0, so error and no-task replies have the same shape
     * as progress replies. If a put throws, the fields already added are still sent.
     */
    private void sendDownloadCallback(String callback, int status, String statusMsg,
                                      DownloadItem task) {
        JSONObject jsonObject = new JSONObject();
        try {
            float progress = 0;
            long totalSize = 0;
            long hasDownloadSize = 0;
            long averageSpeed = 0;
            if (task != null) {
                progress = task.getProcess();
                totalSize = task.getFileLength();
                hasDownloadSize = task.getFinished();
                averageSpeed = task.getAverageSpeed();
            }
            jsonObject.put("returnCode", status);
            jsonObject.put("returnMsg", statusMsg);
            jsonObject.put("progress", progress);
            jsonObject.put("totalSize", totalSize);
            jsonObject.put("hasDownloadSize", hasDownloadSize);
            jsonObject.put("averageSpeed", averageSpeed);
        } catch (JSONException e) {
            TLog.i(DOWNLOAD_APK_TAG, "异常:" + e.getMessage());
            e.printStackTrace();
        }

        executeCallback(callback, jsonObject.toString());
    }

    /**
     * Reply with only returnCode and returnMsg, used by saveGameApkChannel, whose result has no
     * task.
     */
    private void sendSimpleCallback(String callback, int status, String statusMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("returnCode", status);
            jsonObject.put("returnMsg", statusMsg);
        } catch (JSONException e) {
            TLog.i(DOWNLOAD_APK_TAG, "异常:" + e.getMessage());
            e.printStackTrace();
        }

        executeCallback(callback, jsonObject.toString());
    }

    /**
     * Pauses the URL's task, or starts a new download when the SDK has no task for that URL; an
     * existing task with status 0 gets -1 task is not exist. Otherwise the listener is attached
     * and NET_CHANGE_AUTO_DOWNLOAD set false. Statuses 2 and 3 are paused by download ID, 1 by
     * pauseWaitingTask with only the ChannelInfo, and 6 is confirmed at once with code 6. 4, 5, 7
     * and 8 get no direct reply.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://dlied4.myapp.com/myapp/1104512706/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"1104512706\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\", \"gameHelperCustomCallBack\"]")
    public void pauseDownloadApk(final String paramJson, String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>pauseDownloadApk param:" + paramJson + "\ncallback：" + callback);

        if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(getActivity(), "参数异常");
            return;
        }

        if (TextUtils.isEmpty(paramJson)) {
            sendDownloadCallback(callback, -1, "param is null", null);
            return;
        }

        TLog.d(DOWNLOAD_APK_TAG, "param:" + paramJson);

        final Activity activity = getActivity();

        // Unlike startDownloadApkOrGetState, an inactive activity is reported to the page with -1.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            sendDownloadCallback(callback, -1, "activity is not active", null);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(paramJson);
            String downloadUrl = jsonObj.optString("andDown");
            String pkg = jsonObj.optString("andPkg");
            if (TextUtils.isEmpty(downloadUrl)) {
                sendDownloadCallback(callback, -1, "andDown is null", null);
                return;
            }

            String primaryKey = getPrimaryKey(jsonObj, downloadUrl, pkg);
            final ChannelInfo info = getChannelInfo(jsonObj, primaryKey);

            DownloadItem task = ZTSDKApi.getTaskByDownloadURL(downloadUrl);
            if (task == null) {
                // The injection check guards only this start-a-download path; the existing-task
                // path below runs without it.
                if (!isNormalInjection()) {
                    return;
                }
                // This path honours the JSON isAutoInstall (default false), while the
                // existing-task path builds its listener with false; either way a listener already
                // cached for the URL is returned unchanged.
                DownloadListener listener = getDownloadListener(callback, activity, jsonObj.optBoolean("isAutoInstall", false), pkg, downloadUrl, jsonObj, info);
                startDownPkg(jsonObj, primaryKey, pkg, downloadUrl, activity, listener, info);
                TLog.i(DOWNLOAD_APK_TAG, "down task is null or clean param:" + paramJson);
            } else {
                if (task.getStatus() != 0) {
                    //注册HashMap缓存监听
                    DownloadListener listener = getDownloadListener(callback, activity, false, pkg, downloadUrl, jsonObj, info);

                    ZTSDKApi.addDownloadListener(listener);
                    //设置一个本地值，网络变化时不会自动下载
                    MmkvPrefs.getDefault().putBooleanSync("NET_CHANGE_AUTO_DOWNLOAD", false);
                    // When the SDK raises onPause for this URL, the attached listener reports code
                    // 6 to the page.
                    if (task.getStatus() == 2
                            || task.getStatus() == 3) {
                        //如果正在下载，则暂停下载
                        ZTSDKApi.pauseTask(task.getDownloadID(), info);
                    } else if( task.getStatus() == 1){
                        ZTSDKApi.pauseWaitingTask(info);
                    } else if (task.getStatus() == 6) {
                        //已处于暂停状态时直接回调
                        sendDownloadCallback(callback, 6, "pause success", task);
                    }

                    //页面销毁时移除监听
                    registerActivityDestroyCallBack(() -> unregisterListenerOnPause(listener));
                } else {
                    sendDownloadCallback(callback, -1, "task is not exist", null);
                }

            }
        } catch (JSONException e) {
            sendDownloadCallback(callback, -1, "方法入参解析异常" + e.getMessage(), null);
            e.printStackTrace();
        }
    }

    /**
     * Destroy callback for pauseDownloadApk; it detaches the listener and empties the whole map,
     * leaving the task as the pause left it.
     */
    private void unregisterListenerOnPause(DownloadListener listener) {
        //页面destroy的时候，移除监听，但不改变下载状态
        ZTSDKApi.removeDownloadListener(listener);
        //清除所有缓存的listener
        if (mDownloadListenerMap != null) {
            mDownloadListenerMap.clear();
        }
        TLog.i(DOWNLOAD_APK_TAG, "移除监听，但不改变下载状态");
    }

    /**
     * Delegates to handleTaskRemoval with the flag false; cancelDownloadApk passes true.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://dlied4.myapp.com/myapp/1104512706/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"1104512706\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\", \"gameHelperCustomCallBack\"]")
    public void delDownloadApk(final String paramJson, String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>delDownloadApk param:" + paramJson + "\ncallback：" + callback);

        handleTaskRemoval(paramJson, callback, false);
    }

    /**
     * Same removal path as delDownloadApk, with the flag true.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://dlied4.myapp.com/myapp/1104512706/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"1104512706\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\", \"gameHelperCustomCallBack\"]")
    public void cancelDownloadApk(final String paramJson, String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>cancelDownloadApk param:" + paramJson + "\ncallback：" + callback);

        handleTaskRemoval(paramJson, callback, true);
    }

    /**
     * Removes the URL's task. Active tasks (2, 3) are paused by ID and a waiting task (1) by
     * pauseWaitingTask before deleteTask runs; finished, paused, failed or deleted tasks are
     * deleted directly. No task, or status 0, gives -1 task is not exist. No direct success reply
     * is sent; the page hears of the removal only through onDelete, code 8, if the cached listener
     * is attached to the SDK.
     */
    private void handleTaskRemoval(final String paramJson, String callback, final boolean isCancal) {
        if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(getActivity(), "参数异常");
            return;
        }

        if (TextUtils.isEmpty(paramJson)) {
            sendDownloadCallback(callback, -1, "param is null", null);
            return;
        }

        TLog.d(DOWNLOAD_APK_TAG, "param:" + paramJson);

        final Activity activity = getActivity();

        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            sendDownloadCallback(callback, -1, "activity is not active", null);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(paramJson);
            String downloadUrl = jsonObj.optString("andDown");
            String pkg = jsonObj.optString("andPkg");
            if (TextUtils.isEmpty(downloadUrl)) {
                sendDownloadCallback(callback, -1, "andDown is null", null);
                return;
            }

            DownloadItem task = ZTSDKApi.getTaskByDownloadURL(downloadUrl);
            if (task != null && task.getStatus() != 0) {
                String primaryKey = getPrimaryKey(jsonObj, downloadUrl, pkg);
                ChannelInfo info = getChannelInfo(jsonObj, primaryKey);

                //注册HashMap缓存监听
                DownloadListener listener = getDownloadListener(callback, activity, false, pkg, downloadUrl, jsonObj, info);

                //正在下载或等待中的任务先暂停
                if (task.getStatus() == 2
                        || task.getStatus() == 3) {
                    ZTSDKApi.pauseTask(task.getDownloadID(), info);
                } else if (task.getStatus() == 1) {
                    ZTSDKApi.pauseWaitingTask(info);
                }
                //移除
                ZTSDKApi.deleteTask(task.getDownloadID(), info, true);
                // The destroy callback clears the whole listener map, not just this URL's entry.
                registerActivityDestroyCallBack(() -> unregisterListenerOnDestroy(listener));
            } else {
                //本身已经没有了 不需要删除
                sendDownloadCallback(callback, -1, "task is not exist", null);
            }
        } catch (JSONException e) {
            sendDownloadCallback(callback, -1, "方法入参解析异常" + e.getMessage(), null);
            e.printStackTrace();
        }
    }

    /**
     * 退出时的操作
     * @param listener 需移除的下载监听
     */
    private void unregisterListenerOnDestroy(DownloadListener listener){
        //页面destroy的时候，移除监听，但不改变下载状态
        ZTSDKApi.removeDownloadListener(listener);
        //清除所有缓存的listener
        if (mDownloadListenerMap != null) {
            mDownloadListenerMap.clear();
        }
        TLog.i(DOWNLOAD_APK_TAG, "移除监听，但不改变下载状态");
    }

    /**
     * Installs an already downloaded APK. It needs an SDK task with status 4 or 5 and a non-empty
     * final file path, and unlike the finished branch of startDownloadApkOrGetState it does not
     * check that the file still exists. Every other case, including a bad parameter, shows a
     * toast, since this method takes no callback.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://dlied4.myapp.com/myapp/1104512706/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"1104512706\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\"]")
    public void installApk(String paramJson) {
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>installApk param:" + paramJson);
        if (!isNormalInjection()) {
            return;
        }
        if(TextUtils.isEmpty(paramJson)) {
            TGTToast.showToast(getActivity(), "参数异常");
            return;
        }

        final Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        Context context = activity.getApplicationContext();
        try {
            JSONObject jsonObj = new JSONObject(paramJson);
            String downloadUrl = jsonObj.optString("andDown");
            String pkg = jsonObj.optString("andPkg");
            if (TextUtils.isEmpty(downloadUrl)) {
                TGTToast.showToast(getActivity(), "参数异常");
                return;
            }

            String primaryKey = getPrimaryKey(jsonObj, downloadUrl, pkg);
            DownloadItem task = ZTSDKApi.getTaskByDownloadURL(downloadUrl);

            if (task != null && (task.getStatus() == 5 ||
                    task.getStatus() == 4) &&
                    !TextUtils.isEmpty(task.getFinalFilePath()))  {

                DownloadTaskManager.setDownloadInfo(SimpleGameDownloadInfo.parse(paramJson));

                PackageUtil.installApk(context, getChannelInfo(jsonObj, primaryKey), downloadUrl, task.getFinalFilePath(), pkg);
            } else {
                TGTToast.showToast(getActivity(), "未发现完整安装包");
            }
        } catch (JSONException e) {
            TGTToast.showToast(getActivity(), "参数异常");
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed versionCode of pkg, or -1 when pkg is empty or the package is not
     * installed.
     */
    @JavascriptInterface
    public int getApkVersionCode(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return -1;
        }
        try {
            return getActivity().getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TLog.e("WebViewPlugin", "getApkVersionCode has error", e);
            return -1;
        }
    }

    /**
     * web页面调用start up app打开某款游戏或者应用
     * @param pkg 包名
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"com.tencent.mobileqq\"]")
    public String startUpApp(String pkg) {
        // Returns the strings true or false rather than a boolean. false covers a failed injection
        // check, an uninstalled package and a package with no launcher activity.
        if (!isNormalInjection()) {
            return "false";
        }

        PackageInfo packageinfo = null;

        try {
            // NameNotFoundException is caught and leaves packageinfo null, which returns false
            // below.
            packageinfo = AppContextHolder.getContext().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageinfo == null) {
            return "false";
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = AppContextHolder.getContext().getPackageManager().queryIntentActivities(resolveIntent, 0);

        // When several launcher activities match, the first one returned by queryIntentActivities
        // is started.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该App的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            startActivity(intent);

            return "true";
        }

        return "false";
    }


    /**
     * Requests the friend list for the current game, then calls back. The JSON is parsed only when
     * the network result arrives, and a null parse result or an empty callBack value drops the
     * reply. The reply carries errCode and errMsg whether or not the request succeeded.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[{\"callback\":\"gameHelperCustomCallBack\"}]")
    public void updateUserFriend(final String paramJson) {
        BaseNetScene scene = new FriendListScene(GameManager.getInstance().getCGameItem().f_gameId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject reqContent, Object rspValue) {
                JSONObject paramObj = parseParam(paramJson);
                if (paramObj == null) {
                    return;
                }

                String callback = paramObj.optString("callBack");
                if (TextUtils.isEmpty(callback)) {
                    return;
                }
                executeCallback(callback, errCode, errMsg);
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Returns "true" or "false" as a string; the concatenation turns the boolean from
     * CommonUtils.isAppInstalled into text.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"com.tencent.qt.sns\"]")
    public String isAppInstall(String pkg) {
        if (!isNormalInjection()) {
            return "false";
        }

        if (TextUtils.isEmpty(pkg)) {
            return "false";
        }

        return "" + CommonUtils.isAppInstalled(AppContextHolder.getContext(), pkg);
    }

    /**
     * 获取指定包名应用的渠道信息
     * @param pkg 包名
     * @param callback js回调方法
     */
    @JavascriptInterface
    public void getAppChannelInfo(String pkg, String callback) {
        // With no callback there is nowhere to reply, so the call is ignored silently.
        if (TextUtils.isEmpty(callback)) {
            return;
        }

        // An empty package name falls back to the package named by the defaultPackageName
        // resource.
        if (TextUtils.isEmpty(pkg)) {
            pkg = AppContextHolder.getContext().getString(ResourceIdsI.defaultPackageName);
        }

        TLog.i("WebViewPlugin", "getAppChannelInfo packageName : " + pkg);
        String channel = PackageUtil.getAppChannel(AppContextHolder.getContext(), pkg, "");

        JSONObject jsonObject = new JSONObject();
        try {
            // The reply always has a channel key, an empty string when PackageUtil returns null or
            // empty.
            jsonObject.put("channel", TextUtils.isEmpty(channel) ? "" : channel);

        } catch (JSONException e) {
            TLog.i(DOWNLOAD_APK_TAG, "异常:" + e.getMessage());
            e.printStackTrace();
        }

        executeCallback(callback, jsonObject.toString());
    }


    /**
     * Returns this app's own version code as a string, not the code of any game package.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public String getAppVersionCode( ) {
        return DeviceInfo.getInstance().getAppVersionCode()+"";
    }

    /**
     * Sends one SDK report built from the JSON's primary key and ChannelInfo. reportType 1 reports
     * a click, 2 an action, and any other value, including an absent key, a show. An empty or
     * malformed parameter sends nothing, and no reply is ever given.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://dlied4.myapp.com/myapp/1104512706/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"1104512706\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\"]")
    public void reportToZTSDK(String paramJson) {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(paramJson);
            String downloadUrl = jsonObj.optString("andDown");
            String pkg = jsonObj.optString("andPkg");
            String primaryKey = getPrimaryKey(jsonObj, downloadUrl, pkg);
            ChannelInfo info = getChannelInfo(jsonObj, primaryKey);

            int reportType = jsonObj.optInt("reportType", 0);
            if (reportType == 1) {
                ZTSDKApi.reportClickEvent(info, null);
            } else if (reportType == 2) {
                ZTSDKApi.reportActionEvent(info, null);
            } else {
                ZTSDKApi.reportShowEvent(info, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports that an installed game is active, with an optional channelTag, and tells the page
     * whether the request succeeded. Checks stop at the first failure: active activity, non-empty
     * callback, non-empty parameter, non-empty andPkg, installed package, non-zero gameId. Each
     * failure except the callback one replies -1 with a reason. Success needs both errType and
     * errCode to be 0.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"andPkg\":\"com.tencent.tmgp.cf\",\"gameId\":\"1104512706\"}\", \"gameHelperCustomCallBack\"]")
    public void saveGameApkChannel(final String paramJson, final String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>saveGameApkChannel param:" + paramJson);

        final Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            sendSimpleCallback(callback, -1, "activity is not active");
            return;
        }

        if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(activity, "参数异常");
            return;
        }

        if (TextUtils.isEmpty(paramJson)) {
            sendSimpleCallback(callback, -1, "param is null");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(paramJson);
            String pkg = jsonObj.optString("andPkg");
            // optLong also accepts a numeric string, so "20003" becomes 20003; a missing or
            // non-numeric value gives 0 and is rejected below.
            long gameId = jsonObj.optLong("gameId");
            if (TextUtils.isEmpty(pkg)) {
                sendSimpleCallback(callback, -1, "andPkg is null");
                return;
            }

            if (!PackageUtil.isPackageInstalled(activity, pkg)) {
                sendSimpleCallback(callback, -1, "andPkg is not install");
                return;
            }

            if (gameId == 0) {
                sendSimpleCallback(callback, -1, "gameId is error");
                return;
            }

            //request scene
            String channelTag = jsonObj.optString("channelTag");
            BaseNetScene scene = new GameActiveStatusScene(gameId, pkg, channelTag);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject reqContent, Object rspValue) {
                    if (errType == 0 && errCode == 0) {
                        sendSimpleCallback(callback, 0, "success");
                    } else {
                        sendSimpleCallback(callback, -1, errMsg);
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);

        } catch (Exception e) {
            // Catches any exception, not only JSON errors, and replies -1 with its message.
            sendSimpleCallback(callback, -1, "方法入参解析异常" + e.getMessage());
            e.printStackTrace();

        }
    }

    //分享相关代码
    @JavascriptInterface
    @JsBridgeParams(params = "[\"分享标题\", \"分享摘要\", \"https://cdn.share.example/serial/10601001.png\", \"https://test.share.example/fe/other/websdk?vconsole=true\", \"1,2,3,4\"]")
    public void shareWebPage(String shareTitle, String shareSummay, String shareImgUrl, String shareUrl, String sdkShareChannel) {
        // Simplest entry: function 0 and, through shareWebPageWithFuntion, scene type 0.
        shareWebPageWithFuntion(shareTitle, shareSummay, shareImgUrl, shareUrl, sdkShareChannel, 0);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"分享标题\", \"分享摘要\", \"https://cdn.share.example/serial/10601001.png\", \"https://test.share.example/fe/other/websdk?vconsole=true\", \"1,2,3,4\",0]")
    public void shareWebPageDIY(String shareTitle, String shareSummay, String shareImgUrl, String shareUrl, String sdkShareChannel, int shareSceneType) {
        // Keeps the caller's scene type but fixes function to 0.
        shareWebPageWithFuntionDIY(shareTitle, shareSummay, shareImgUrl, shareUrl, sdkShareChannel, 0, shareSceneType);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"分享标题\", \"分享摘要\", \"https://cdn.share.example/serial/10601001.png\", \"https://test.share.example/fe/other/websdk?vconsole=true\", \"1,2,3,4\",0]")
    public void shareWebPageWithFuntion(String shareTitle, String shareSummay, String shareImgUrl, String shareUrl, String sdkShareChannel, int function) {
        // Keeps the caller's function but fixes scene type to 0.
        shareWebPageWithFuntionDIY(shareTitle, shareSummay, shareImgUrl, shareUrl, sdkShareChannel, function, 0);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"分享标题\", \"分享摘要\", \"https://cdn.share.example/serial/10601001.png\", \"https://test.share.example/fe/other/websdk?vconsole=true\", \"1,2,3,4\",0,0]")
    public void shareWebPageWithFuntionDIY(String shareTitle, String shareSummay, String shareImgUrl, String shareUrl, String sdkShareChannel, int function, int shareSceneType) {
        // All four share entry points end here. Nothing happens when the injection check fails or
        // no activity is attached, and the share receives the role id from getRoleId().
        if (!isNormalInjection() || getActivity() == null) {
            return;
        }
        WebViewUtil.shareWithDefaults(getActivity(), getRoleId(), shareTitle, shareSummay, shareImgUrl, shareUrl, sdkShareChannel, function, shareSceneType);
    }


    /**
     * Opens a route URI in the app on the UI thread. Activity and injection are checked again
     * inside the runnable because the page state may change before it runs. Any exception from
     * JumpRouter shows a toast instead of propagating.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void openButton(final String url) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                try {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    JumpRouter.jumpByUri(activity, url);
                } catch (Exception e) {
                    TGTToast.showToast("参数错误");
                }
            }
        });
    }

    /**
     * Sends a post through JsEncryptScene with the given URL, content and size. The page callback
     * receives only the error message, Base64-encoded with the URL-safe alphabet; a null errMsg
     * becomes an empty string first, and rspValue is not passed on. No callback is made if the
     * plugin is destroyed by the time the result arrives.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void postEncrypt(String url, final String content, final String callback, int size) {
        if (!isNormalInjection()) {
            return;
        }

        LogUtil.d("WebViewPlugin", "postEncrypt:" + url + ", content:" + content);
        JsEncryptScene scene = new JsEncryptScene(url, content, size);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject reqContent, Object rspValue) {
                if (isDestroyed_()) {
                    return;
                }
                if (errMsg == null) {
                    errMsg = "";
                }
                String errMsgBase64 = Base64.encodeToString(errMsg.getBytes(), Base64.URL_SAFE);
                executeCallback(callback, new Object[]{errMsgBase64});
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[{\"force\": false,\"scene\": \"moment\",\"limitId\": \"default\", \"limitInterval\":  2592000}]")
    public void showUserRatingDialog(String paramJson) {
        RatingDialogHelper.showUserRating(paramJson);
    }

    /**
     * Turns a page event into an app event on the UI thread. The name medalInfo posts
     * ON_USER_SET_RANKING, and the enum name of ON_USER_EXTRA_INFO_MOD posts that event, both
     * without data. Any other name, and text that is not valid JSON, is forwarded unchanged as the
     * data of ON_JS_POST_EVENT.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void postEvent(final String paramJson) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(paramJson);
                    String name = jsonObject.optString("name");
                    if ("medalInfo".equals(name)) {
                        EventCenter.getInstance().postEventWithoutData(EventId.ON_USER_SET_RANKING);
                        return;
                    }
                    if (EventId.ON_USER_EXTRA_INFO_MOD.name().equals(name)) {
                        EventCenter.getInstance().postEventWithoutData(EventId.ON_USER_EXTRA_INFO_MOD);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EventCenter.getInstance().postEventWithData(EventId.ON_JS_POST_EVENT, paramJson);
            }
        });
    }

    /**
     * Hands a track event to JsEventBridge and returns its result to the page. When the caller
     * passes no callback, the name from the result is used, and a name that fails
     * isValidIdentifier gets no reply. JSONException is declared for the caller to handle.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\\\"action\\\":\\\"track\\\",\\\"eventId\\\":\\\"90001\\\",\\\"modId\\\":\\\"400\\\",\\\"params\\\":{\\\"page\\\":\\\"h5\\\"}}\", \"gameHelperCustomCallBack\"]")
    public void reportEvent(final String paramJson, String callback) throws JSONException {
        //解析track事件
        JsEventBridge.JsResult2 result = JsEventBridge.handleTrackEvent(paramJson);
        if(TextUtils.isEmpty(callback)){
            callback = result.callback;
        }

        if(!JsEventBridge.isValidIdentifier(callback)){
            return;
        }

        JsExecHelper.sendResult(mWebView,callback,result);
    }
}
