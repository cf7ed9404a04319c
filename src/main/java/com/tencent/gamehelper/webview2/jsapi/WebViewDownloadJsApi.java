/*
 * Exposes JavaScript-callable methods that let a web page start, query, pause, cancel, delete and
 * install game APK downloads through ZTSDKApi. The page also gets helpers for events, encrypted
 * posts, sharing, rating, channel lookup and launching installed apps. Each download call parses a
 * JSON parameter, derives a primary key and channel info from it, and looks up the task by its
 * "andDown" URL. Progress goes back to the page by running the named JS callback with a JSON
 * result built by sendDownloadCallback. Listeners are cached per URL in a shared map, registered
 * with the SDK, and unregistered by WebView destroy actions that also empty the map.
 */
package com.tencent.gamehelper.webview2.jsapi;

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
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.JsEncryptScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.PackageUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.DownloadTaskManager;
import com.tencent.gamehelper.view.downloadbutton.SimpleGameDownloadInfo;
import com.tencent.gamehelper.webview.ApkDownloadPlugin;
import com.tencent.gamehelper.webview.GameActiveStatusScene;
import com.tencent.gamehelper.webview.JsEventBridge;
import com.tencent.gamehelper.webview.JsBridgeParams;
import com.tencent.gamehelper.webview.JsExecHelper;
import com.tencent.gamehelper.webview.RatingDialogHelper;
import com.tencent.gamehelper.webview.WebViewUtil;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;
import com.tencent.mna.ztsdk.api.PrimaryKeyBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApi;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract bridge base; the concrete WebView plugin supplies getActivity, executeCallback,
 * mWebView, mParams, getRole and isNormalInjection, which this class only calls.
 */
public abstract class WebViewDownloadJsApi extends WebViewPlugin {
    /**
     * Log tag shared by the download methods and the destroy-time detach helpers.
     */
    public static final String DOWNLOAD_APK_TAG = "DOWNLOAD_APK";
    /**
     * Cache of SDK listeners keyed by download URL. Calls for one URL reuse one listener, so the
     * SDK never holds two of them at once. Concurrent because it is touched from JavaScript bridge
     * calls and from the thread-pool runnable in startDownloadApkOrGetState.
     */
    private ConcurrentHashMap<String, DownloadListener> mDownloadListenerMap = new ConcurrentHashMap<>();

    /**
     * Turns one nested page-info JSON string inside apkInfo into the SDK's page-info string. It
     * returns "" when apkInfo is null, the key is missing or empty, or the nested text is not
     * valid JSON, so getChannelInfo can always pass a non-null value.
     */
    private String buildPageInfo(JSONObject apkInfo, String key) {
        String pageInfo;
        if (apkInfo == null) {
            return "";
        }
        // The nested page info arrives as a JSON string, not as an object, which is why it is
        // parsed a second time below.
        String pageInfoJson = apkInfo.optString(key);
        if (TextUtils.isEmpty(pageInfoJson)) {
            return "";
        }
        try {
            JSONObject pageInfoObject = new JSONObject(pageInfoJson);
            // Missing fields fall back to the org.json defaults: "" for names and tabs, 0 for the
            // page type. For example, {"pageName":"x","page":2} builds with pageType 2 and empty
            // tabs.
            pageInfo = PageInfoBuilder.getBuilder().pageName(pageInfoObject.optString("pageName")).pageType(pageInfoObject.optInt("page")).tab1(pageInfoObject.optString("tab1")).tab2(pageInfoObject.optString("tab2")).build();
            return pageInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps an SDK task status to the name reported to the page. The numbering matches the codes
     * the listener sends: 1 wait, 2 start, 3 progress, 5 complete, 6 pause, 7 fail, 8 delete. Any
     * other value, 0 included, reports "NO_DOWNLOAD".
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
     * Shared body of cancelDownloadApk and delDownloadApk; both pause a live task and then delete
     * it, and isCancel does not change the flow. The result reaches the page only through the
     * listener events, such as onDelete with code 8, not through a direct reply.
     */
    private void cancelOrDeleteTask(final String param, final String callback, final boolean isCancel) {
        // Without a callback name nothing can be reported to the page, so only a toast is shown.
        // Every later failure answers the callback with returnCode -1.
        if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(getActivity(), "参数异常");
        } else if (TextUtils.isEmpty(param)) {
            sendDownloadCallback(callback, -1, "param is null", null);
        } else {
            TLog.d("DOWNLOAD_APK", "param:" + param);
            final Activity activity = getActivity();
            // A destroyed or finishing activity cannot host the listener or the SDK calls, so the
            // request is rejected before any parsing.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                sendDownloadCallback(callback, -1, "activity is not active", null);
                return;
            }
            try {
                JSONObject apkInfo = new JSONObject(param);
                String downloadUrl = apkInfo.optString("andDown");
                String packageName = apkInfo.optString("andPkg");
                if (TextUtils.isEmpty(downloadUrl)) {
                    sendDownloadCallback(callback, -1, "andDown is null", null);
                    return;
                }
                // Tasks are identified only by their URL. A missing task or status 0 means there
                // is nothing to cancel.
                DownloadItem taskByDownloadURL = ZTSDKApi.getTaskByDownloadURL(downloadUrl);
                if (taskByDownloadURL == null || taskByDownloadURL.getStatus() == 0) {
                    sendDownloadCallback(callback, -1, "task is not exist", null);
                    return;
                }
                // Channel info is rebuilt on every call from the same JSON, so each SDK call is
                // stamped with the current event time.
                ChannelInfoBuilder.ChannelInfo channelInfo = getChannelInfo(apkInfo, getPrimaryKey(apkInfo, downloadUrl, packageName));
                // isAutoInstall is false here, but a listener already cached for this URL is
                // returned as it is, with its original callback and install flag.
                DownloadListener downloadListener = getDownloadListener(callback, activity, false, packageName, downloadUrl, apkInfo, channelInfo);
                // Registered before pausing and deleting, so the page receives the onPause and
                // onDelete events those calls trigger.
                ZTSDKApi.addDownloadListener(downloadListener);
                // Only a started (2) or downloading (3) task is paused by ID. A waiting task (1)
                // goes through pauseWaitingTask, which takes just the channel info. Other states
                // go straight to deletion.
                if (taskByDownloadURL.getStatus() == 2 || taskByDownloadURL.getStatus() == 3) {
                    ZTSDKApi.pauseTask(taskByDownloadURL.getDownloadID(), channelInfo);
                } else if (taskByDownloadURL.getStatus() == 1) {
                    ZTSDKApi.pauseWaitingTask(channelInfo);
                }
                // Deleting runs for every existing task status, after any pause above.
                ZTSDKApi.deleteTask(taskByDownloadURL.getDownloadID(), channelInfo, true);
                // When the WebView is destroyed the listener is unregistered, so the SDK stops
                // calling into a dead page.
                this.mWebView.addDestroyAction(() -> detachListenerAfterCancel(downloadListener));
            } catch (JSONException e) {
                sendDownloadCallback(callback, -1, "方法入参解析异常" + e.getMessage(), null);
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroy action for cancel and delete. It unregisters the listener and empties the whole
     * cache, not just this URL's entry, so later calls build fresh listeners. It returns null as
     * the Unit value the destroy-action lambda must yield.
     */
    private Unit detachListenerAfterCancel(DownloadListener downloadListener) {
        ZTSDKApi.removeDownloadListener(downloadListener);
        if (this.mDownloadListenerMap != null) {
            this.mDownloadListenerMap.clear();
        }
        TLog.i(DOWNLOAD_APK_TAG, "移除监听，但不改变下载状态");
        return null;
    }

    /**
     * Destroy action registered by pauseDownloadApk; same effect as detachListenerAfterCancel: the
     * listener is unregistered and every cached listener is dropped.
     */
    private Unit detachListenerAfterPause(DownloadListener downloadListener) {
        ZTSDKApi.removeDownloadListener(downloadListener);
        if (this.mDownloadListenerMap != null) {
            this.mDownloadListenerMap.clear();
        }
        TLog.i(DOWNLOAD_APK_TAG, "移除监听，但不改变下载状态");
        return null;
    }

    /**
     * Resumes a task unless it is already active. The listener is added first, even when
     * downloadItem is null, so the page sees the events of the resume.
     */
    private void resumeTaskIfIdle(DownloadListener downloadListener, DownloadItem downloadItem, JSONObject apkInfo, String primaryKey) {
        ZTSDKApi.addDownloadListener(downloadListener);
        if (downloadItem == null) {
            return;
        }
        int status = downloadItem.getStatus();
        TLog.i("WebViewPlugin", "web中的下载任务 当前下载任务状态为 ： " + status);
        // Waiting, started and downloading tasks are already moving, so a resume is skipped. For
        // example, status 6 (paused) or 7 (failed) falls to the resume call.
        if (status == 1 || status == 2 || status == 3) {
            TLog.i("WebViewPlugin", "web中的下载任务  任务正在下载，不需要再次 resume  ");
        } else {
            // Channel info is built fresh here, so the resume is reported with the time of this
            // call rather than the time of the request.
            ZTSDKApi.resumeTask(downloadItem.getDownloadID(), getChannelInfo(apkInfo, primaryKey), true);
        }
    }

    /**
     * Destroy action registered by startDownloadApkOrGetState. Like the other detach helpers, it
     * unregisters the listener and clears every cached entry.
     */
    private Unit detachListenerAfterStart(DownloadListener downloadListener) {
        ZTSDKApi.removeDownloadListener(downloadListener);
        if (this.mDownloadListenerMap != null) {
            this.mDownloadListenerMap.clear();
        }
        TLog.i(DOWNLOAD_APK_TAG, "移除监听，但不改变下载状态");
        return null;
    }

    /**
     * Runs resumeTaskIfIdle as the callback handed to DownloadTaskManager.confirmMobileDownload.
     * The resume happens only when that helper invokes it.
     */
    private void resumeWithPermissionCheck(Activity activity, DownloadListener downloadListener, DownloadItem downloadItem, JSONObject apkInfo, String primaryKey) {
        DownloadTaskManager.confirmMobileDownload(activity, null, () -> resumeTaskIfIdle(downloadListener, downloadItem, apkInfo, primaryKey));
    }

    /**
     * Reports a download state to the page as JSON with returnCode, returnMsg, progress,
     * totalSize, hasDownloadSize and averageSpeed.
     */
    private void sendDownloadCallback(String callback, int returnCode, String returnMsg, DownloadItem downloadItem) {
        JSONObject result = new JSONObject();
        long totalSize = 0;
        float progress = 0.0f;
        long finishedSize = 0;
        long averageSpeed = 0;
        // With no item, every numeric field stays 0. An error such as "param is null" yields
        // {"returnCode":-1,"returnMsg":"param is null","progress":0,...}.
        if (downloadItem != null) {
            progress = downloadItem.getProcess();
            totalSize = downloadItem.getFileLength();
            finishedSize = downloadItem.getFinished();
            averageSpeed = downloadItem.getAverageSpeed();
        }
        try {
            result.put("returnCode", returnCode);
            result.put("returnMsg", returnMsg);
            result.put("progress", progress);
            result.put("totalSize", totalSize);
            result.put("hasDownloadSize", finishedSize);
            result.put("averageSpeed", averageSpeed);
        } catch (JSONException e) {
            TLog.i(DOWNLOAD_APK_TAG, "异常:" + e.getMessage());
            e.printStackTrace();
        }
        // On a JSONException the partly filled object is still sent, so the page always receives a
        // reply.
        executeCallback(callback, result.toString());
    }

    /**
     * Smaller reply used by saveGameApkChannel: only returnCode and returnMsg, with no download
     * figures.
     */
    private void sendReturnCallback(String callback, int returnCode, String returnMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("returnCode", returnCode);
            result.put("returnMsg", returnMsg);
        } catch (JSONException e) {
            TLog.i(DOWNLOAD_APK_TAG, "异常:" + e.getMessage());
            e.printStackTrace();
        }
        executeCallback(callback, result.toString());
    }

    /**
     * Filters SDK events. A listener is registered globally and receives every task's events, so
     * it forwards only those whose URL equals the one it was built for. downloadItem must not be
     * null; a null URL never matches.
     */
    public boolean checkIsCurrentTask(DownloadItem downloadItem, String downloadUrl) {
        return downloadItem.getDownloadURL() != null && downloadItem.getDownloadURL().equals(downloadUrl);
    }

    /**
     * Page entry for cancelling a download; it logs and delegates to cancelOrDeleteTask with
     * isCancel true.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://downloads.example/apk/APP_ID/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\", \"gameHelperCustomCallBack\"]")
    public void cancelDownloadApk(String param, String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用2----->>>>cancelDownloadApk param:" + param + "\ncallback：" + callback);
        cancelOrDeleteTask(param, callback, true);
    }

    /**
     * Page entry for deleting a download; it behaves the same as cancelDownloadApk, since
     * cancelOrDeleteTask ignores the flag.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://downloads.example/apk/APP_ID/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\", \"gameHelperCustomCallBack\"]")
    public void delDownloadApk(String param, String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用2----->>>>delDownloadApk param:" + param + "\ncallback：" + callback);
        cancelOrDeleteTask(param, callback, false);
    }

    /**
     * Returns the installed versionCode of a package, or -1 when the name is empty or the package
     * is not installed.
     */
    @JavascriptInterface
    public int getApkVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            // Uses the deprecated int versionCode field, so only the low 32 bits of a long version
            // code are returned on newer platforms.
            return getActivity().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TLog.e("WebViewPlugin", "getApkVersionCode has error", e);
            return -1;
        }
    }

    /**
     * Looks up the channel string of an installed package and sends {"channel": value} to the
     * callback. Without a callback name nothing is sent at all.
     */
    @JavascriptInterface
    public void getAppChannelInfo(String packageName, String callback) {
        if (!TextUtils.isEmpty(callback)) {
            // An empty package name falls back to the app's own default package name from
            // resources.
            if (TextUtils.isEmpty(packageName)) {
                packageName = AppContextHolder.getContext().getString(ResourceIdsI.defaultPackageName);
            }
            TLog.i("WebViewPlugin", "getAppChannelInfo packageName : " + packageName);
            String appChannel = PackageUtil.getAppChannel(AppContextHolder.getContext(), packageName, "");
            JSONObject result = new JSONObject();
            try {
                String key = "channel";
                // A null or empty channel is sent as "" so the page always finds the key.
                if (TextUtils.isEmpty(appChannel)) {
                    appChannel = "";
                }
                result.put(key, appChannel);
            } catch (JSONException e) {
                TLog.i(DOWNLOAD_APK_TAG, "异常:" + e.getMessage());
                e.printStackTrace();
            }
            executeCallback(callback, result.toString());
        }
    }

    /**
     * Returns the host app's version code as a string, since the bridge passes text back to the
     * page.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public String getAppVersionCode() {
        return DeviceInfo.getInstance().getAppVersionCode() + "";
    }

    /**
     * Builds the SDK channel info for one request from apkInfo plus the precomputed primary key.
     * Missing keys become "" or 0 through the opt* defaults.
     */
    public ChannelInfoBuilder.ChannelInfo getChannelInfo(JSONObject apkInfo, String primaryKey) {
        String tag = apkInfo.optString("tag");
        String actionType = apkInfo.optString("actionType");
        int scene = apkInfo.optInt("scene");
        int subScene = apkInfo.optInt("subScene");
        // Three page-info strings (from, current, after) come from separate nested JSON fields.
        // eventTime is the current time, so two calls for the same request carry different
        // timestamps.
        return ChannelInfoBuilder.getBuilder().primarykey(primaryKey).fromPageInfo(buildPageInfo(apkInfo, "fromPageInfo")).pageInfo(buildPageInfo(apkInfo, "pageInfo")).afterPageInfo(buildPageInfo(apkInfo, "afterPageInfo")).scene(scene).subScene(subScene).actionType(actionType).eventTime(System.currentTimeMillis()).tag(tag).build();
    }

    /**
     * Returns the cached listener for downloadUrl or creates and caches a new one. A cached
     * listener keeps the callback, context, install flag and channel info it was first built with;
     * the arguments of later calls are ignored. startDownloadApkOrGetState removes the cache entry
     * first so its own arguments take effect.
     */
    public DownloadListener getDownloadListener(String callback, Context context, boolean isAutoInstall, String packageName, String downloadUrl, JSONObject apkInfo, ChannelInfoBuilder.ChannelInfo channelInfo) {
        DownloadListener downloadListener = this.mDownloadListenerMap.get(downloadUrl);
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void onComplete(String message, DownloadItem downloadItem) {
                    // Completion sends code 5, matching STATUS_DOWNLOAD_SUCCEED in getStatusName.
                    if (WebViewDownloadJsApi.this.checkIsCurrentTask(downloadItem, downloadUrl)) {
                        WebViewDownloadJsApi.this.sendDownloadCallback(callback, 5, "onComplete:" + message, downloadItem);
                        // Only a listener created with isAutoInstall true installs on completion.
                        // The download info is stored first so the installer can use it.
                        if (isAutoInstall) {
                            // Stores the info with SimpleGameDownloadInfo.fromJson on the parsed
                            // object, whereas the other install paths call parse on the raw text.
                            DownloadTaskManager.setDownloadInfo(SimpleGameDownloadInfo.fromJson(apkInfo));
                            PackageUtil.installApk(context, channelInfo, downloadUrl, downloadItem.getFinalFilePath(), packageName);
                        }
                    }
                }

                @Override
                public void onStart(DownloadItem downloadItem) {
                    if (WebViewDownloadJsApi.this.checkIsCurrentTask(downloadItem, downloadUrl)) {
                        WebViewDownloadJsApi.this.sendDownloadCallback(callback, 2, "onStart", downloadItem);
                    }
                }

                @Override
                public void onPause(DownloadItem downloadItem) {
                    if (WebViewDownloadJsApi.this.checkIsCurrentTask(downloadItem, downloadUrl)) {
                        WebViewDownloadJsApi.this.sendDownloadCallback(callback, 6, "onPause", downloadItem);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, DownloadItem downloadItem) {
                    if (WebViewDownloadJsApi.this.checkIsCurrentTask(downloadItem, downloadUrl)) {
                        WebViewDownloadJsApi.this.sendDownloadCallback(callback, 7, "onFail:" + errorCode + "_" + errorMsg, downloadItem);
                    }
                }

                @Override
                public void onDelete(DownloadItem downloadItem) {
                    if (WebViewDownloadJsApi.this.checkIsCurrentTask(downloadItem, downloadUrl)) {
                        WebViewDownloadJsApi.this.sendDownloadCallback(callback, 8, "onDelete", downloadItem);
                    }
                }

                @Override
                public void onWait(DownloadItem downloadItem) {
                    if (WebViewDownloadJsApi.this.checkIsCurrentTask(downloadItem, downloadUrl)) {
                        WebViewDownloadJsApi.this.sendDownloadCallback(callback, 1, "onWait", downloadItem);
                    }
                }

                @Override
                public void onProgress(DownloadItem downloadItem) {
                    if (WebViewDownloadJsApi.this.checkIsCurrentTask(downloadItem, downloadUrl)) {
                        WebViewDownloadJsApi.this.sendDownloadCallback(callback, 3, "onProgress", downloadItem);
                    }
                }
            };
            // Cached only after creation, so a listener found in the map is never rebuilt until a
            // detach helper or startDownloadApkOrGetState removes it.
            this.mDownloadListenerMap.put(downloadUrl, downloadListener);
        }
        return downloadListener;
    }

    /**
     * Builds the SDK primary key that identifies this download for reporting, or returns null when
     * apkInfo is null. Absent fields become "".
     */
    public String getPrimaryKey(JSONObject apkInfo, String downloadUrl, String packageName) {
        if (apkInfo == null) {
            return null;
        }
        String adId = apkInfo.optString("adId");
        String adPlat = apkInfo.optString("adPlat");
        // Reads the lower-case key "schannel"; when it is absent the value is "xy".
        String sChannel = apkInfo.optString("schannel", "xy");
        String gameAppId = apkInfo.optString("hawkAppId");
        String apkVersion = apkInfo.optString("andVersion");
        // Falls back to the fixed channel ID shown when "hawkChanId" is absent.
        String apkChannel = apkInfo.optString("hawkChanId", "10053534");
        String sceneId = apkInfo.optString("sceneId");
        String ztsdkSceneId = apkInfo.optString("ztsdkSceneId");
        // A non-empty "ztsdkSceneId" replaces "sceneId". For example, sceneId "1001" with
        // ztsdkSceneId "" stays "1001", while ztsdkSceneId "7" gives "7".
        if (!TextUtils.isEmpty(ztsdkSceneId)) {
            sceneId = ztsdkSceneId;
        }
        // sceneType and flowId are read as strings even when they are JSON numbers, such as 10
        // becoming "10".
        return PrimaryKeyBuilder.getBuilder().adid(adId).adPlat(adPlat).schannel(sChannel).packageName(packageName).gameAppid(gameAppId).apkVersion(apkVersion).apkChannel(apkChannel).sceneID(sceneId).sceneType(apkInfo.optString("sceneType")).flowid(apkInfo.optString("flowId")).url(downloadUrl).build();
    }

    /**
     * Installs an already downloaded APK for the given URL. It does not start a download; a
     * missing or incomplete file only shows a toast.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://downloads.example/apk/APP_ID/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\"]")
    public void installApk(String param) {
        Context context;
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>installApk param:" + param);
        // No callback exists for this entry point, so every failure is reported by toast, or
        // silently when the activity is gone.
        if (TextUtils.isEmpty(param)) {
            TGTToast.showToast(getActivity(), "参数异常");
            return;
        }
        DownloadItem downloadItem = null;
        final Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // The application context is passed to the installer so it does not hold on to the
        // activity.
        context = activity.getApplicationContext();
        try {
            JSONObject apkInfo = new JSONObject(param);
            apkInfo.optString("MD5");
            String downloadUrl = apkInfo.optString("andDown");
            String packageName = apkInfo.optString("andPkg");
            if (TextUtils.isEmpty(downloadUrl)) {
                TGTToast.showToast(getActivity(), "参数异常");
                return;
            }
            String primaryKey = getPrimaryKey(apkInfo, downloadUrl, packageName);
            // The task is looked up by URL only; the primary key is needed just for the channel
            // info of the install.
            DownloadItem taskByDownloadURL = ZTSDKApi.getTaskByDownloadURL(downloadUrl);
            // Accepts the task only when it exists, has status 4 or 5, and has a non-empty final
            // path. For example, status 6 (paused) leaves downloadItem null and leads to the "no
            // complete package" toast.
            if (!(taskByDownloadURL == null || (taskByDownloadURL.getStatus() != 5 && taskByDownloadURL.getStatus() != 4) || TextUtils.isEmpty(taskByDownloadURL.getFinalFilePath()))) {
                downloadItem = taskByDownloadURL;
            }
            if (downloadItem != null) {
                // The download info is stored before installing so the installer side can use it.
                DownloadTaskManager.setDownloadInfo(SimpleGameDownloadInfo.parse(param));
                PackageUtil.installApk(context, getChannelInfo(apkInfo, primaryKey), downloadUrl, downloadItem.getFinalFilePath(), packageName);
                return;
            }
            TGTToast.showToast(getActivity(), "未发现完整安装包");
        } catch (JSONException e) {
            TGTToast.showToast(getActivity(), "参数异常");
            e.printStackTrace();
        }
    }

    /**
     * Reports whether a package is installed as the string "true" or "false". Pages that fail
     * isNormalInjection always get "false".
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"com.tencent.qt.sns\"]")
    public String isAppInstall(String packageName) {
        if (!isNormalInjection()) {
            return "false";
        }
        if (TextUtils.isEmpty(packageName)) {
            return "false";
        }
        // Boolean to string, because the bridge returns text to the page.
        return CommonUtils.isAppInstalled(AppContextHolder.getContext(), packageName) + "";
    }

    /**
     * Hands a route URI from the page to JumpRouter on the UI thread, since navigation needs the
     * main thread.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void openButton(final String params) {
        if (getActivity() != null) {
            // Nothing happens when there is no activity; the activity is checked again inside
            // because it can go away before the runnable runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (WebViewDownloadJsApi.this.isNormalInjection()) {
                        try {
                            Activity activity = WebViewDownloadJsApi.this.getActivity();
                            if (activity != null) {
                                // Any exception from routing, such as a malformed URI, becomes a
                                // toast rather than a crash.
                                JumpRouter.jumpByUri(activity, params);
                            }
                        } catch (Exception e) {
                            TGTToast.showToast("参数错误");
                        }
                    }
                }
            });
        }
    }

    /**
     * Pauses the download for a URL and reports through the callback and the listener. If the URL
     * has no task yet, this call starts a download instead.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://downloads.example/apk/APP_ID/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\", \"gameHelperCustomCallBack\"]")
    public void pauseDownloadApk(String param, String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>pauseDownloadApk param:" + param + "\ncallback：" + callback);
        // Checks run in this order: callback name, parameter, activity, then "andDown", each
        // rejecting with returnCode -1 except the first.
        if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(getActivity(), "参数异常");
        } else if (TextUtils.isEmpty(param)) {
            sendDownloadCallback(callback, -1, "param is null", null);
        } else {
            TLog.d("DOWNLOAD_APK", "param:" + param);
            final Activity activity = getActivity();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                sendDownloadCallback(callback, -1, "activity is not active", null);
                return;
            }
            try {
                final JSONObject apkInfo = new JSONObject(param);
                String downloadUrl = apkInfo.optString("andDown");
                final String packageName = apkInfo.optString("andPkg");
                if (TextUtils.isEmpty(downloadUrl)) {
                    sendDownloadCallback(callback, -1, "andDown is null", null);
                    return;
                }
                String primaryKey = getPrimaryKey(apkInfo, downloadUrl, packageName);
                ChannelInfoBuilder.ChannelInfo channelInfo = getChannelInfo(apkInfo, primaryKey);
                DownloadItem taskByDownloadURL = ZTSDKApi.getTaskByDownloadURL(downloadUrl);
                // With no task for the URL, startDownPkg is called with a listener that honours
                // "isAutoInstall" from the request, unlike the later path which passes false.
                if (taskByDownloadURL == null) {
                    ApkDownloadPlugin.startDownPkg(apkInfo, primaryKey, packageName, downloadUrl, activity, getDownloadListener(callback, activity, apkInfo.optBoolean("isAutoInstall", false), packageName, downloadUrl, apkInfo, channelInfo), channelInfo);
                    TLog.i(DOWNLOAD_APK_TAG, "down task is null or clean param:" + param);
                    return;
                }
                // Status 0 means the SDK holds an entry with no download state, so there is
                // nothing to pause.
                if (taskByDownloadURL.getStatus() == 0) {
                    sendDownloadCallback(callback, -1, "task is not exist", null);
                    return;
                }
                // This listener forwards the onPause event that the pause calls below produce.
                DownloadListener downloadListener = getDownloadListener(callback, activity, false, packageName, downloadUrl, apkInfo, channelInfo);
                ZTSDKApi.addDownloadListener(downloadListener);
                // Started or downloading tasks are paused by ID; a waiting task is paused through
                // pauseWaitingTask; an already paused task is answered at once.
                if (taskByDownloadURL.getStatus() == 2 || taskByDownloadURL.getStatus() == 3) {
                    ZTSDKApi.pauseTask(taskByDownloadURL.getDownloadID(), channelInfo);
                } else if (taskByDownloadURL.getStatus() == 1) {
                    ZTSDKApi.pauseWaitingTask(channelInfo);
                } else if (taskByDownloadURL.getStatus() == 6) {
                    // An already paused task raises no new onPause event, so the page is told
                    // directly with code 6 and the task's figures.
                    sendDownloadCallback(callback, 6, "pause success", taskByDownloadURL);
                }
                // The listener stays registered until the WebView is destroyed, so the page keeps
                // receiving events for this URL, such as a later resume.
                this.mWebView.addDestroyAction(() -> detachListenerAfterPause(downloadListener));
            } catch (JSONException e) {
                sendDownloadCallback(callback, -1, "方法入参解析异常" + e.getMessage(), null);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an encrypted POST through JsEncryptScene and returns the raw response to the page as
     * Base64 text. Pages that fail isNormalInjection get no request and no callback.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void postEncrypt(String url, String body, final String callback, int encryptType) {
        if (isNormalInjection()) {
            JsEncryptScene jsEncryptScene = new JsEncryptScene(url, body, encryptType);
            jsEncryptScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int result, int returnCode, String response, JSONObject data, Object userData) {
                    Object[] callbackArgs = new Object[1];
                    // A null response is sent as an empty string, so the callback always receives
                    // a string.
                    if (response == null) {
                        response = "";
                    }
                    // Flag 8 is Base64.URL_SAFE. Base64 keeps any bytes of the response intact
                    // inside the JS callback argument; getBytes uses the platform default charset.
                    callbackArgs[0] = Base64.encodeToString(response.getBytes(), 8);
                    WebViewDownloadJsApi.this.executeCallback(callback, callbackArgs);
                }
            });
            // The scene is queued through the dispatcher, and onNetEnd runs when it finishes.
            EventDispatcher.getInstance().sendWithPriority(jsEncryptScene);
        }
    }

    /**
     * Forwards a JSON event from the page into the app's EventCenter on a background thread.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void postEvent(String event) {
        final String eventJson = event;
        ThreadPool.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (WebViewDownloadJsApi.this.isNormalInjection()) {
                    try {
                        // Only the "name" field decides the routing; the rest of the JSON is
                        // passed on only in the generic case.
                        String name = new JSONObject(eventJson).optString("name");
                        // Two names map to dedicated events without data and stop there.
                        // "medalInfo" raises ON_USER_SET_RANKING.
                        if ("medalInfo".equals(name)) {
                            EventCenter.getInstance().postEventWithoutData(EventId.ON_USER_SET_RANKING);
                            return;
                        } else if (EventId.ON_USER_EXTRA_INFO_MOD.name().equals(name)) {
                            EventCenter.getInstance().postEventWithoutData(EventId.ON_USER_EXTRA_INFO_MOD);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Every other name, and any text that is not valid JSON, is posted as
                    // ON_JS_POST_EVENT carrying the original string.
                    EventCenter.getInstance().postEventWithData(EventId.ON_JS_POST_EVENT, eventJson);
                }
            }
        });
    }

    /**
     * Passes a tracking request to JsEventBridge and sends its result back. A JSONException from
     * the bridge call reaches the caller.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\\\"action\\\":\\\"track\\\",\\\"eventId\\\":\\\"90001\\\",\\\"modId\\\":\\\"400\\\",\\\"params\\\":{\\\"page\\\":\\\"h5\\\"}}\", \"gameHelperCustomCallBack\"]")
    public void reportEvent(String param, String callback) throws JSONException {
        JsEventBridge.JsResult2 trackEvent = JsEventBridge.handleTrackEvent(param);
        // Without an explicit callback, the callback named inside the tracking result is used.
        if (TextUtils.isEmpty(callback)) {
            callback = trackEvent.callback;
        }
        // The result is sent only when the name passes isValidIdentifier, so an empty or invalid
        // name gets no reply.
        if (JsEventBridge.isValidIdentifier(callback)) {
            JsExecHelper.sendResult(this.mWebView, callback, trackEvent);
        }
    }

    /**
     * Sends one ZTSDK report built from the same apkInfo fields the download calls use. Empty or
     * unparsable input is ignored without a reply.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://downloads.example/apk/APP_ID/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\"]")
    public void reportToZTSDK(String param) {
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject apkInfo = new JSONObject(param);
                // reportType 1 sends a click report, 2 an action report, and anything else,
                // including the default 0, a show report.
                int reportType = apkInfo.optInt("reportType", 0);
                ChannelInfoBuilder.ChannelInfo channelInfo = getChannelInfo(apkInfo, getPrimaryKey(apkInfo, apkInfo.optString("andDown"), apkInfo.optString("andPkg")));
                if (reportType == 1) {
                    ZTSDKApi.reportClickEvent(channelInfo, null);
                } else if (reportType == 2) {
                    ZTSDKApi.reportActionEvent(channelInfo, null);
                } else {
                    ZTSDKApi.reportShowEvent(channelInfo, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server, through GameActiveStatusScene, to record the channel of an installed game
     * package and replies with success or the server's message.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"andPkg\":\"com.tencent.tmgp.cf\",\"gameId\":\"APP_ID\"}\", \"gameHelperCustomCallBack\"]")
    public void saveGameApkChannel(String param, final String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>saveGameApkChannel param:" + param);
        Activity activity = getActivity();
        // The activity is checked before the callback name. A dead activity still triggers
        // sendReturnCallback, even with an empty callback.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            sendReturnCallback(callback, -1, "activity is not active");
        } else if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(activity, "参数异常");
        } else if (TextUtils.isEmpty(param)) {
            sendReturnCallback(callback, -1, "param is null");
        } else {
            try {
                JSONObject apkInfo = new JSONObject(param);
                String packageName = apkInfo.optString("andPkg");
                // optLong gives 0 for an absent or non-numeric gameId. For example, "gameId":"abc"
                // ends in "gameId is error".
                long gameId = apkInfo.optLong("gameId");
                // Validation order: package name present, package installed, then gameId non-zero;
                // the first failure answers -1 and stops.
                if (TextUtils.isEmpty(packageName)) {
                    sendReturnCallback(callback, -1, "andPkg is null");
                } else if (!PackageUtil.isPackageInstalled(AppContextHolder.getContext(), packageName)) {
                    sendReturnCallback(callback, -1, "andPkg is not install");
                } else if (gameId == 0) {
                    sendReturnCallback(callback, -1, "gameId is error");
                } else {
                    BaseNetScene gameActiveStatusScene = new GameActiveStatusScene(gameId, packageName, apkInfo.optString("channelTag"));
                    gameActiveStatusScene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int result, int returnCode, String message, JSONObject data, Object userData) {
                            // Success needs both a zero transport result and a zero server return
                            // code; otherwise the server's message is passed through.
                            if (result == 0 && returnCode == 0) {
                                WebViewDownloadJsApi.this.sendReturnCallback(callback, 0, "success");
                            } else {
                                WebViewDownloadJsApi.this.sendReturnCallback(callback, -1, message);
                            }
                        }
                    });
                    EventDispatcher.getInstance().sendWithPriority(gameActiveStatusScene);
                }
            } catch (Exception e) {
                sendReturnCallback(callback, -1, "方法入参解析异常" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares a web page with function type 0 and DIY type 0 by delegating down the chain of share
     * methods.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"分享标题\", \"分享摘要\", \"https://cdn.example/cfm/serial/10601001.png\", \"https://test.example/fe/other/websdk?vconsole=true\", \"1,2,3,4\"]")
    public void shareWebPage(String title, String summary, String imageUrl, String pageUrl, String shareTypes) {
        shareWebPageWithFuntion(title, summary, imageUrl, pageUrl, shareTypes, 0);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"分享标题\", \"分享摘要\", \"https://cdn.example/cfm/serial/10601001.png\", \"https://test.example/fe/other/websdk?vconsole=true\", \"1,2,3,4\",0]")
    public void shareWebPageDIY(String title, String summary, String imageUrl, String pageUrl, String shareTypes, int diyType) {
        // Sets functionType to 0 and keeps the given DIY type.
        shareWebPageWithFuntionDIY(title, summary, imageUrl, pageUrl, shareTypes, 0, diyType);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"分享标题\", \"分享摘要\", \"https://cdn.example/cfm/serial/10601001.png\", \"https://test.example/fe/other/websdk?vconsole=true\", \"1,2,3,4\",0]")
    public void shareWebPageWithFuntion(String title, String summary, String imageUrl, String pageUrl, String shareTypes, int functionType) {
        // Sets the DIY type to 0 and keeps the given function type.
        shareWebPageWithFuntionDIY(title, summary, imageUrl, pageUrl, shareTypes, functionType, 0);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"分享标题\", \"分享摘要\", \"https://cdn.example/cfm/serial/10601001.png\", \"https://test.example/fe/other/websdk?vconsole=true\", \"1,2,3,4\",0,0]")
    public void shareWebPageWithFuntionDIY(String title, String summary, String imageUrl, String pageUrl, String shareTypes, int functionType, int diyType) {
        // All share entry points end here. Nothing is shared without a normal injection and a live
        // activity.
        if (isNormalInjection() && getActivity() != null) {
            Role role = getRole();
            // The role ID comes from the current role when there is one; otherwise it comes from
            // the "roleId" page parameter, and 0 when that is absent.
            long roleId = role != null ? role.f_roleId : ((Number) this.mParams.getParam("roleId", 0)).longValue();
            WebViewUtil.shareWithDefaults(getActivity(), roleId, title, summary, imageUrl, pageUrl, shareTypes, functionType, diyType);
        }
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[{\"force\": false,\"scene\": \"default\",\"limitInterval\":  2592000}]")
    public void showUserRatingDialog(String param) {
        // The JSON parameter goes unchanged to RatingDialogHelper, which decides whether the
        // dialog is shown.
        RatingDialogHelper.showUserRating(param);
    }

    /**
     * Main download entry. It reports state only, or it starts, resumes, keeps or installs the
     * download, depending on the installed version and the task status.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://downloads.example/apk/APP_ID/cos.release-77943/10211765_com.tencent.tmgp.cf_a1542806_1.0.180.480_GjYQwY.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1,\"isOnlyGetFileStatus\":false,\"isAutoInstall\":false}\", \"gameHelperCustomCallBack\"]")
    public void startDownloadApkOrGetState(String param, String callback) {
        TLog.i(DOWNLOAD_APK_TAG, "调用----->>>>startDownloadApkOrGetState param:" + param + "\ncallback：" + callback);
        Activity activity = getActivity();
        // A missing callback gets only a toast. A missing parameter or "andDown" and parse errors
        // answer the callback, but a dead activity returns without any reply.
        if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(activity, "参数异常");
        } else if (TextUtils.isEmpty(param)) {
            sendDownloadCallback(callback, -1, "param is null", null);
        } else {
            try {
                if (activity != null) {
                    if (!activity.isDestroyed()) {
                        if (!activity.isFinishing()) {
                            final Context applicationContext = activity.getApplicationContext();
                            final JSONObject apkInfo = new JSONObject(param);
                            final boolean isAutoInstall = apkInfo.optBoolean("isAutoInstall");
                            final String packageName = apkInfo.optString("andPkg");
                            final String downloadUrl = apkInfo.optString("andDown");
                            long gameId = apkInfo.optLong("gameId");
                            TLog.d("setDownLoadResult", "param:" + param);
                            // A missing URL answers with code 7, the failure code, rather than -1
                            // as the other entry points use.
                            if (TextUtils.isEmpty(downloadUrl)) {
                                sendDownloadCallback(callback, 7, "参数异常", null);
                                return;
                            }
                            final String primaryKey = getPrimaryKey(apkInfo, downloadUrl, packageName);
                            final ChannelInfoBuilder.ChannelInfo channelInfo = getChannelInfo(apkInfo, primaryKey);
                            // Drops and unregisters any cached listener for this URL, so the new
                            // one below uses this call's callback and isAutoInstall flag.
                            DownloadListener cachedListener = this.mDownloadListenerMap.remove(downloadUrl);
                            if (cachedListener != null) {
                                ZTSDKApi.removeDownloadListener(cachedListener);
                            }
                            // The application context is given to the listener because it may
                            // install after the page's activity has gone.
                            final DownloadListener downloadListener = getDownloadListener(callback, applicationContext, isAutoInstall, packageName, downloadUrl, apkInfo, channelInfo);
                            // The destroy action is registered on every call, even when the
                            // version check below decides no download is needed.
                            this.mWebView.addDestroyAction(() -> detachListenerAfterStart(downloadListener));
                            // An absent "versionCode" reads as 0, so the download branch then runs
                            // only when the installed code is below 0.
                            int versionCode = apkInfo.optInt("versionCode");
                            int installedVersionCode = PackageUtil.getVersionCode(getContext(), packageName);
                            final DownloadItem taskByDownloadURL = ZTSDKApi.getTaskByDownloadURL(downloadUrl);
                            // A download is worth doing only when the installed version is older
                            // than the requested one. For example, installed 470 and requested 480
                            // download; installed 480 takes the else branch and answers code 10.
                            if (installedVersionCode < versionCode) {
                                DownloadTaskManager.registerDownloadListener();
                                DownloadTaskManager.cacheSimpleInfo(SimpleGameDownloadInfo.parse(param));
                                final boolean isOnlyGetFileStatus = apkInfo.optBoolean("isOnlyGetFileStatus");
                                // The game-activation report is sent only for real download
                                // requests with a known gameId, not for status queries.
                                if (!isOnlyGetFileStatus && gameId != 0) {
                                    EventDispatcher.getInstance().sendWithPriority(new GameActiveStatusScene(gameId, packageName, null));
                                }
                                // Only report the state of an existing task, without starting a download
                                if (isOnlyGetFileStatus) {
                                    // In status-only mode the listener is attached only when a
                                    // task exists, so later events still reach the page. With no
                                    // task the reply is code 0, "NO_DOWNLOAD".
                                    if (taskByDownloadURL != null) {
                                        ZTSDKApi.addDownloadListener(downloadListener);
                                        sendDownloadCallback(callback, taskByDownloadURL.getStatus(), getStatusName(taskByDownloadURL.getStatus()), taskByDownloadURL);
                                    } else {
                                        sendDownloadCallback(callback, 0, "NO_DOWNLOAD", null);
                                    }
                                } else {
                                    // Keep, install, resume or restart the task depending on its current state
                                    Runnable downloadTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null task, status 0 and status 8 (deleted) all
                                            // skip this block and go straight to a fresh
                                            // startDownPkg at the end.
                                            if (taskByDownloadURL != null && taskByDownloadURL.getStatus() != 0 && taskByDownloadURL.getStatus() != 8) {
                                                // Waiting, started or downloading tasks are left
                                                // alone; attaching the listener is enough for the
                                                // page to follow them.
                                                if (taskByDownloadURL.getStatus() == 1 || taskByDownloadURL.getStatus() == 2 || taskByDownloadURL.getStatus() == 3) {
                                                    TLog.i(WebViewDownloadJsApi.DOWNLOAD_APK_TAG, "---->>>文件正在下载：" + taskByDownloadURL.getStatus() + " process:" + taskByDownloadURL.getProcess() + " downLoadId:" + taskByDownloadURL.getDownloadID());
                                                    ZTSDKApi.addDownloadListener(downloadListener);
                                                    return;
                                                }
                                                // For a finished task (4 or 5), the file on disk
                                                // decides the outcome; a path that throws counts as
                                                // a missing file.
                                                if (taskByDownloadURL.getStatus() == 4 || taskByDownloadURL.getStatus() == 5) {
                                                    boolean exists = false;
                                                    try {
                                                        exists = new File(taskByDownloadURL.getFinalFilePath()).exists();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        TLog.e(WebViewDownloadJsApi.DOWNLOAD_APK_TAG, "---->>>文件异常：" + e.getMessage());
                                                    }
                                                    // An existing file is reported as complete with its
                                                    // status, and installed only when isAutoInstall is
                                                    // set; no new download starts.
                                                    if (exists) {
                                                        TLog.i(WebViewDownloadJsApi.DOWNLOAD_APK_TAG, "---->>>文件下载完成");
                                                        WebViewDownloadJsApi.this.sendDownloadCallback(callback, taskByDownloadURL.getStatus(), "onTaskCompleted", taskByDownloadURL);
                                                        // Auto-install first reports a stat event marked
                                                        // with from=autoInstall, when report properties can
                                                        // be built, and then installs.
                                                        if (isAutoInstall) {
                                                            Properties doawnloadReportProperties = ApkDownloadPlugin.getDoawnloadReportProperties(apkInfo);
                                                            if (doawnloadReportProperties != null) {
                                                                doawnloadReportProperties.put("from", "autoInstall");
                                                                GameStat.reportEventWithProperties("8000", "80004", doawnloadReportProperties);
                                                            }
                                                            DownloadTaskManager.setDownloadInfo(SimpleGameDownloadInfo.parse(param));
                                                            PackageUtil.installApk(applicationContext, channelInfo, downloadUrl, taskByDownloadURL.getFinalFilePath(), packageName);
                                                        }
                                                        return;
                                                    }
                                                    // The file is gone, so the old task is deleted. The
                                                    // stale item still reads status 4 or 5, which skips
                                                    // the checks below and reaches startDownPkg.
                                                    TLog.e(WebViewDownloadJsApi.DOWNLOAD_APK_TAG, "---->>>文件被清理,需要重新下载");
                                                    // Deleting first clears the finished task for this
                                                    // URL before startDownPkg runs for it again.
                                                    ZTSDKApi.deleteTask(taskByDownloadURL.getDownloadID(), channelInfo, true);
                                                }
                                                // Paused (6) and failed (7) tasks are resumed rather
                                                // than restarted, through the confirmation in
                                                // resumeWithPermissionCheck.
                                                if (taskByDownloadURL.getStatus() == 6) {
                                                    TLog.i(WebViewDownloadJsApi.DOWNLOAD_APK_TAG, "---->>>处于暂停状态，恢复下载:" + taskByDownloadURL.getDownloadID());
                                                    WebViewDownloadJsApi.this.resumeWithPermissionCheck(activity, downloadListener, taskByDownloadURL, apkInfo, primaryKey);
                                                    return;
                                                } else if (taskByDownloadURL.getStatus() == 7) {
                                                    TLog.i(WebViewDownloadJsApi.DOWNLOAD_APK_TAG, "---->>>处于失败状态，恢复下载:" + taskByDownloadURL.getDownloadID());
                                                    WebViewDownloadJsApi.this.resumeWithPermissionCheck(activity, downloadListener, taskByDownloadURL, apkInfo, primaryKey);
                                                    return;
                                                }
                                            }
                                            // Reached for no task, status 0 or 8, or a finished
                                            // task whose file was removed. It starts a new
                                            // download with the listener and channel info built
                                            // above.
                                            ApkDownloadPlugin.startDownPkg(apkInfo, primaryKey, packageName, downloadUrl, activity, downloadListener, channelInfo);
                                        }
                                    };
                                    // The state checks and file access run on a pool thread, not
                                    // the JavaScript bridge thread.
                                    ThreadPool.runTask(downloadTask);
                                }
                            } else {
                                // Code 10 tells the page that the requested version or a newer one
                                // is installed, and no download figures are sent.
                                sendDownloadCallback(callback, 10, "hasInstalled newest version ", null);
                                // A leftover task for this URL is no longer needed, so its
                                // listener is unregistered and the task deleted.
                                if (taskByDownloadURL != null) {
                                    ZTSDKApi.removeDownloadListener(downloadListener);
                                    ZTSDKApi.deleteTask(taskByDownloadURL.getDownloadID(), channelInfo, true);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                sendDownloadCallback(callback, 7, e.getMessage(), null);
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"com.tencent.mobileqq\"]")
    public String startUpApp(String packageName) {
        PackageInfo packageInfo;
        // Launches an installed app by its launcher activity and returns "true" or "false" as
        // text. Pages that fail isNormalInjection always get "false".
        if (!isNormalInjection()) {
            return "false";
        }
        // A package that is not installed throws NameNotFoundException, which is turned into the
        // "false" result below.
        try {
            packageInfo = AppContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return "false";
        }
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfos = AppContextHolder.getContext().getPackageManager().queryIntentActivities(intent, 0);
        // Only the first launcher activity the package manager returns is used. A package without
        // one returns "false".
        ResolveInfo resolveInfo = resolveInfos.isEmpty() ? null : resolveInfos.get(0);
        if (resolveInfo == null) {
            return "false";
        }
        // The explicit component is built from the resolved activity, so the launch does not
        // depend on intent resolution again.
        String launchPackage = resolveInfo.activityInfo.packageName;
        String launchActivity = resolveInfo.activityInfo.name;
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        ComponentName componentName = new ComponentName(launchPackage, launchActivity);
        launchIntent.setComponent(componentName);
        // Returns "true" once startActivity is called; whether the app actually opens is not
        // checked.
        startActivity(launchIntent);
        return "true";
    }
}
