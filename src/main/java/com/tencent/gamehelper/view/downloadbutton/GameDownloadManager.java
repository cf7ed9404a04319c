/*
 * Fetches promotional game-download entries per scene, caches them in memory by scene id, and
 * turns them into jump payloads, channel-report builders and download-button listeners. A full
 * reload fills the scene cache, and getGameDownInfo/findMatchingInfo read from it, filtered by sub
 * id and by the current game ids. refreshGameDownloadInfo asks for scene 201, and onGameInfoLoaded
 * may then post a download prompt or start a download on the UI thread. startGame and the report
 * methods build their ZTSDK events through buildChannelInfo and buildPageInfo, so a scene id has
 * to be handled in both switches to get full report data.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.dialog.CommonDialogFactory;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.modulebasecommon.R;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.PackageUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApi;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadManager {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance never
     * publishes a half-built instance.
     */
    private static volatile GameDownloadManager instance;

    /**
     * 场景和数据关联，内存缓存数据。
     */
    private final ConcurrentHashMap sceneCache = new ConcurrentHashMap();

    /**
     * Holds the last non-empty list passed to onGameInfoLoaded; refreshGameDownloadInfo uses a
     * non-empty value to skip repeat requests when the app returns to the foreground.
     */
    private List currentInfos = null;

    private GameDownloadManager() {
    }

    /**
     * Returns buttonConfig itself, changed in place, not a copy. Its "uri" is rebuilt from jumpUrl
     * on each call, so repeated calls overwrite it and never stack parameters. Returns null when
     * the info or its buttonConfig is null, and returns buttonConfig unchanged when jumpUrl is
     * empty.
     */
    public static JSONObject buildExtraJson(GameDownloadInfo downloadInfo) {
        if (downloadInfo != null && downloadInfo.buttonConfig != null) {
            if (!TextUtils.isEmpty(downloadInfo.jumpUrl)) {
                Uri.Builder builder = Uri.parse(downloadInfo.jumpUrl).buildUpon();
                if (!TextUtils.isEmpty(downloadInfo.sceneId)) {
                    builder.appendQueryParameter("sceneId", downloadInfo.sceneId);
                }
                if (!TextUtils.isEmpty(downloadInfo.uniqId)) {
                    builder.appendQueryParameter("uniqId", downloadInfo.uniqId);
                }
                // Type 1 makes the JSON form of the page info. For scene 201 the parameter holds
                // page 1, subEntry info_download_rec and both tab names; an unknown scene gives
                // page 0 with empty strings.
                String pageInfo = buildPageInfo(downloadInfo.sceneId, 1);
                builder.appendQueryParameter("fromPageInfo", pageInfo);
                try {
                    // On a JSONException the error is only logged, and the same buttonConfig is
                    // still returned below without a fresh uri.
                    downloadInfo.buttonConfig.put("uri", builder.toString());
                    Log.d("DOWNLOAD_APK", "拼接 button：" + downloadInfo.buttonConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("DOWNLOAD_APK", "异常：" + e.getMessage());
                }
            }
            return downloadInfo.buttonConfig;
        }
        return null;
    }

    /**
     * Switching on a String throws NullPointerException when sceneId is null, so callers must pass
     * a scene id. A scene id not listed here leaves the primary key, page info, scene and subScene
     * unset, and only the optional fromPageInfo and the event time are filled in. The 1201 and
     * 1301 cases pass "0" for the first and last key parts, unlike the other cases, which repeat
     * the scene id and its leading digit.
     */
    public static ChannelInfoBuilder buildChannelInfo(GameDownloadInfo downloadInfo, String sceneId, String fromPageInfo) {
        ChannelInfoBuilder channelInfoBuilder = ChannelInfoBuilder.getBuilder();
        switch (sceneId) {
            case "201":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "201", "201", "2"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(1).subScene(2);
                break;
            case "302":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "302", "302", "3"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(2).subScene(1);
                break;
            case "402":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "402", "402", "4"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(5).subScene(1);
                break;
            case "501":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "501", "501", "5"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(4).subScene(4);
                break;
            case "701":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "701", "701", "7"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(2).subScene(3);
                break;
            case "801":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "801", "801", "8"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(4).subScene(1);
                break;
            case "802":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "802", "802", "8"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(4).subScene(3);
                break;
            case "901":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "901", "901", "9"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(3).subScene(2);
                break;
            case "1201":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "0", "1201", "0"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(1).subScene(2);
                break;
            case "1301":
                channelInfoBuilder.primarykey(DownloadKeys.Companion.buildPrimaryKey(downloadInfo, "0", "1301", "0"));
                channelInfoBuilder.pageInfo(buildPageInfo(sceneId, 0)).scene(1).subScene(1);
                break;
        }

        // An empty or null fromPageInfo is skipped, so the builder keeps whatever default it has.
        if (!TextUtils.isEmpty(fromPageInfo)) {
            channelInfoBuilder.fromPageInfo(fromPageInfo);
        }
        // The event time is stamped when the builder is made, not when build() is later called on
        // it.
        return channelInfoBuilder.eventTime(System.currentTimeMillis());
    }

    /**
     * Returns null when the info is null or has no Android package. userType, sceneId and pkgName
     * are captured once at creation, so every later event from this listener reports those values
     * even if the info passed to a callback differs.
     */
    public static CommonDownLoadView.CommonDownLoadViewListener createButtonListener(GameDownloadInfo downloadInfo, String sceneId) {
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.andPkg)) {
            String userType = DownloadKeys.Companion.getUserType(downloadInfo);
            final String pkgName = downloadInfo.andPkg;
            return new CommonDownLoadView.CommonDownLoadViewListener() {
                @Override
                public void onTaskComplete(GameDownloadInfo downloadInfo) {
                    Properties properties = new Properties();
                    properties.put("userType", userType);
                    properties.put("sceneId", sceneId);
                    properties.put("pkgName", pkgName);
                    GameStat.reportEventWithProperties("8000", "80004", properties);
                }

                @Override
                public void onTaskPause(GameDownloadInfo downloadInfo) {

                }

                @Override
                public void onTaskResume(GameDownloadInfo downloadInfo) {

                }

                @Override
                public void onTaskStart(GameDownloadInfo downloadInfo) {
                    Properties properties = new Properties();
                    properties.put("userType", userType);
                    properties.put("sceneId", sceneId);
                    properties.put("pkgName", pkgName);
                    GameStat.reportEventWithProperties("8000", "80001", properties);

                    // Besides the stat event, a download start also sends a
                    // GameActiveStatusRequest for the info's game id and the captured package
                    // name.
                    EventDispatcher.getInstance().sendWithPriority(new GameActiveStatusRequest(downloadInfo.gameId, pkgName, null));
                }

                @Override
                public void onTaskInstall(GameDownloadInfo downloadInfo) {
                    Properties properties = new Properties();
                    properties.put("userType", userType);
                    properties.put("sceneId", sceneId);
                    properties.put("pkgName", pkgName);
                    GameStat.reportEventWithProperties("8000", "80005", properties);

                }

                @Override
                public void onItemClicked(GameDownloadInfo downloadInfo) {
                    Properties properties = new Properties();
                    properties.put("userType", userType);
                    properties.put("sceneId", sceneId);
                    properties.put("pkgName", pkgName);
                    GameStat.reportEventWithProperties("8000", "80000", properties);

                }

                @Override
                public void onTaskFail(GameDownloadInfo downloadInfo) {
                }

                @Override
                public void onItemExposed(GameDownloadInfo downloadInfo) {
                }

                public void onOpenGame(GameDownloadInfo downloadInfo) {
                    Properties properties = new Properties();
                    properties.put("userType", userType);
                    properties.put("sceneId", sceneId);
                    properties.put("pkgName", pkgName);
                    GameStat.reportEventWithProperties("8000", "80008", properties);
                }

                @Override
                public JSONObject getRouterParams(GameDownloadInfo downloadInfo) {
                    // Both hooks rebuild their data on each call. getJumpJson therefore rewrites
                    // the info's buttonConfig uri, and getChannelInfoBuilder gets a fresh event
                    // time.
                    return buildExtraJson(downloadInfo);
                }

                @Override
                public ChannelInfoBuilder buildChannelInfo(GameDownloadInfo downloadInfo) {
                    return GameDownloadManager.buildChannelInfo(downloadInfo, sceneId, null);
                }
            };
        } else {
            Log.e("DOWNLOAD_APK", "error info is null");
            return null;
        }
    }

    /**
     * Returns null in four cases: the cache is empty, the scene has no entries, no entry carries
     * the sub id, or the chosen entry's showGameIds does not include the current game. When the
     * cache is empty it starts an asynchronous full reload and still returns null at once, so only
     * a later call can see the reloaded data.
     */
    private GameDownloadInfo findMatchingInfo(String sceneId, String ty) {
        GameDownloadInfo downloadInfo = null;
        Log.d("DOWNLOAD_APK", "场景尝试获取数据 sceneId：" + sceneId);
        if (sceneCache.size() == 0) {
            Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~没有数据，重新请求");
            reloadAllGameDownloadInfo();
            return downloadInfo;
        }
        List downloadInfos = (List) sceneCache.get(sceneId);
        if (downloadInfos == null || downloadInfos.size() == 0) {
            Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~未发现该场景数据：" + sceneId);
            return downloadInfo;
        }
        // With a sub id, the first entry whose uniqIdList contains it wins. Without one, the
        // scene's first entry is taken, unchecked against uniqIdList.
        if (!TextUtils.isEmpty(ty)) {
            String subId = ty;
            for (Object info : downloadInfos) {
                GameDownloadInfo info1 = (GameDownloadInfo) info;
                if (info1.uniqIdList != null && info1.uniqIdList.contains(subId)) {
                    downloadInfo = info1;
                    Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~命中数据：" + subId);
                    break;
                }
            }
        } else {
            downloadInfo = (GameDownloadInfo) downloadInfos.get(0);
        }
        if (downloadInfo == null) {
            Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~匹配数据为空");
            return downloadInfo;
        }
        // The entry is returned only if showGameIds holds either the account's current sub game id
        // or the registry's current game id. A null showGameIds always ends in null.
        if (downloadInfo.showGameIds != null && (downloadInfo.showGameIds.contains(AccountMgr.getInstance().getCurrentSubGameId()) || downloadInfo.showGameIds.contains(GameRegistry.getCurrentGameId()))) {
            return downloadInfo;
        }
        Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~默认数据为空未涵盖gameId:" + AccountMgr.getInstance().getCurrentSubGameId());
        return null;
    }

    public static GameDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GameDownloadManager.class) {
                if (instance == null) {
                    instance = new GameDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Switching on a String throws NullPointerException on a null sceneId. Type 1 returns a JSON
     * string with pageName, page, subEntry, tab1 and tab2, which buildExtraJson appends to the
     * jump URI. Any other type returns the PageInfoBuilder output, which only carries pageName and
     * page, for ZTSDK channel info. The tab fields are set only for scene 201 and stay empty
     * strings elsewhere.
     */
    public static String buildPageInfo(String sceneId, int type) {
        int page;
        String pageName;
        String subEntry;
        String tab1 = "";
        String tab2 = "";
        switch (sceneId) {
            case "402":
                subEntry = "search_result";
                page = 1;
                pageName = "搜索结果页";
                break;
            case "302":
                subEntry = "video_feed";
                page = 2;
                pageName = "视频沉浸页";
                break;
            case "701":
                subEntry = "live_room";
                page = 2;
                pageName = "直播间";
                break;
            case "901":
                subEntry = "chat_room";
                page = 2;
                pageName = "聊天室";
                break;
            case "501":
                subEntry = "game_card";
                page = 1;
                pageName = "个人主页";
                break;
            case "802":
                // The circle display name comes from stored preferences, with a built-in default,
                // so this page name can differ between installs.
                pageName = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子") + "介绍页";
                subEntry = "circle_introduce";
                page = 2;
                break;
            case "801":
                subEntry = "dynamic_list";
                page = 1;
                pageName = "动态列表";
                break;
            case "201":
                page = 1;
                subEntry = "info_download_rec";
                tab1 = "资讯";
                tab2 = "推荐";
                pageName = "资讯首页";
                break;
            case "1201":
                page = 0;
                subEntry = "splash";
                pageName = "闪屏页";
                break;
            case "1301":
                page = 0;
                subEntry = "adDialog";
                pageName = "首页广告弹框";
                break;
            default:
                page = 0;
                pageName = "";
                subEntry = "";
                break;
        }
        if (type == 1) {
            JSONObject object = new JSONObject();
            try {
                object.put("pageName", pageName);
                object.put("page", page);
                object.put("subEntry", subEntry);
                object.put("tab1", tab1);
                object.put("tab2", tab2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }

        PageInfoBuilder pageInfoBuilder = PageInfoBuilder.getBuilder();
        pageInfoBuilder.pageName(pageName).pageType(page);
        return pageInfoBuilder.build();
    }

    /**
     * Only the confirm button jumps to the download page. Any button dismisses the dialog.
     */
    private static void onDownloadDialogClick(GameDownloadInfo downloadInfo, DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            JSONObject jsonObject = GameDownloadManager.buildExtraJson(downloadInfo);
            JumpRouter.jumpWithJsonObject(AppContextHolder.getContext(), jsonObject);
        }
        dialog.dismiss();
    }

    /**
     * Must run on the UI thread since it may create a dialog or toast; onGameInfoLoaded posts it
     * there. When the info asks for auto download and the device is not on a mobile network, the
     * download starts with no prompt at all.
     */
    private static void showDownloadTip(GameDownloadInfo downloadInfo, boolean isAppForeground) {
        if (DownloadTaskManager.needAutoDownload(downloadInfo) && !NetworkHelper.isMobileNetwork(AppContextHolder.getContext())) {
            DownloadTaskManager.startDownload(downloadInfo);
        } else {
            // Without both a package and a version nothing is shown. The seen-flag key joins
            // package and version, so a new version of the same package prompts again.
            if (!TextUtils.isEmpty(downloadInfo.andPkg) && !TextUtils.isEmpty(downloadInfo.andVersion)) {
                boolean hadTipToDownload = MmkvPrefs.getDefault().getBooleanOrDefault("SILENT_DOWNLOAD_TIP_" + downloadInfo.andPkg + downloadInfo.andVersion, false);
                // The prompt is skipped only when it was shown before and this call comes from a
                // return to the foreground; a call that is not from the foreground prompts every
                // time.
                if (hadTipToDownload && isAppForeground) {
                    TLog.i("GameDownInfoManager", "已经展示过弹窗，并且是从前台返回。不再弹出提示");
                    return;
                }
                String tip = TextUtils.isEmpty(downloadInfo.downloadTips) ? "" : downloadInfo.downloadTips;

                // Without a root activity the tip falls back to a toast, and the seen-flag is not
                // stored then.
                Activity activity = ActivityTracker.getInstance(AppContextHolder.getContext()).getRootActivity();
                if (activity == null) {
                    TGTToast.showToast(AppContextHolder.getContext(), tip);
                } else {
                    CommonDialogFactory.createMessageDialog(activity, null, tip, "下载", "取消", (dialog, i) -> onDownloadDialogClick(downloadInfo, dialog, i));
                    if (isAppForeground) {
                        // The flag is written synchronously, and only on the foreground path, so
                        // later foreground returns see it right away.
                        MmkvPrefs.getDefault().putBooleanSync("SILENT_DOWNLOAD_TIP_" + downloadInfo.andPkg + downloadInfo.andVersion, true);
                    }
                }
            }
        }
    }


    /**
     * An empty or null result leaves currentInfos untouched and shows nothing. Only the first
     * entry is considered, and only when its package is not installed.
     */
    private void onGameInfoLoaded(boolean isAppForeground, List downloadInfos) {
        if (downloadInfos == null || downloadInfos.size() == 0) {
            // 请求无数据。不处理弹框
        } else {
            currentInfos = downloadInfos;
            GameDownloadInfo downloadInfo = (GameDownloadInfo) downloadInfos.get(0);
            if (downloadInfo != null && !PackageUtil.isPackageInstalled(AppContextHolder.getContext(), downloadInfo.andPkg)) {
                ThreadPool.runOnUiThread(() -> showDownloadTip(downloadInfo, isAppForeground));
            }
        }
    }

    /**
     * Under the remote switch, a foreground return with data already loaded makes no request;
     * every other call asks for scene 201 with isPushChannel 1. With the switch off, only calls
     * that are not foreground returns send the request.
     */
    public void refreshGameDownloadInfo(boolean isAppForeground) {
        try {
            // 如果 上报数据为true走当前逻辑
            if (RDeliveryManager.isOnByKeyDefault("isAppForegroundRequestGameDownload", false)) {
                // 如果 当前条件为后台回到前台只发起一次请求
                if (isAppForeground && currentInfos != null && currentInfos.size() > 0) {
                    return;
                }
                GameDownloadManager.getInstance().requestGameDownloadInfo("201", null, 1, infos -> onGameInfoLoaded(isAppForeground, infos));
            } else if (!isAppForeground) {
                // 如果 上报数据false 没有后台回前台逻辑，直接请求数据
                GameDownloadManager.getInstance().requestGameDownloadInfo("201", null, 1, infos -> onGameInfoLoaded(isAppForeground, infos));
            }
        } catch (Exception e) {

        }

    }

    /**
     * May return null and, when the cache is empty, start a reload as a side effect; see
     * findMatchingInfo.
     */
    public GameDownloadInfo getGameDownInfo(String sceneId) {
        return findMatchingInfo(sceneId, null);
    }

    /**
     * Cache mode: keeps every scene key from the response, and no callback is passed.
     */
    public void reloadAllGameDownloadInfo() {
        loadGameDownloadInfo(null, null, 0, true, null);
    }

    /**
     * Non-cache mode: the callback gets the list for the first matching key, or null, and
     * sceneCache is not touched.
     */
    public void requestGameDownloadInfo(String sceneId, String subId, int isPushChannel, LoadCallback callback) {
        loadGameDownloadInfo(sceneId, subId, isPushChannel, false, callback);
    }

    public void requestGameDownloadInfoForScene(String sceneId, String subId, LoadCallback callback) {
        requestGameDownloadInfo(sceneId, subId, 0, callback);
    }

    /**
     * The request is sent through EventDispatcher and the answer comes back in onNetEnd. Whatever
     * the outcome, the callback, if given, is called exactly once. In cache mode it always gets
     * null because downloadInfos is never set there.
     */
    private void loadGameDownloadInfo(String sceneId, String subId, int isPushChannel, boolean isNeedCache, LoadCallback callback) {
        BaseNetScene request = new PromotionListRequest(sceneId, subId, isPushChannel);
        request.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content, Object userData) {
                List downloadInfos = null;
                LogUtil.log("DOWNLOAD_APK", "loadGameDownloadInfo \nsceneId:" + sceneId + "\nsubId:" + subId + "\nisNeedCache:" + isNeedCache + "\ndata:" + content, 'd');
                // Data is parsed only when both result codes are zero; any other result reaches
                // the callback as null.
                if (retCode == 0 && cgiRetCode == 0) {
                    JSONObject data = content.optJSONObject("data");
                    if (data != null) {
                        // Clearing happens only after a data object is present, so an empty or
                        // failed response never wipes the cache.
                        if (isNeedCache) {
                            sceneCache.clear();
                        }
                        Iterator<String> iterator = data.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Log.d("DOWNLOAD_APK", "has load key:" + key);
                            // A non-empty sceneId keeps only its own key. In non-cache mode with a
                            // null sceneId, the first key the iterator yields is the one returned.
                            if (TextUtils.isEmpty(key) || (!TextUtils.isEmpty(sceneId) && !sceneId.equals(key))) {
                                continue;
                            }
                            JSONArray array = data.optJSONArray(key);
                            if (array == null) {
                                continue;
                            }
                            // CopyOnWriteArrayList lets the lists stored in sceneCache be read by
                            // findMatchingInfo while another thread holds them.
                            List<GameDownloadInfo> infos = new CopyOnWriteArrayList<>();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject json = array.optJSONObject(j);
                                if (json != null) {
                                    // Entries that fromJson turns into null are dropped, so a key
                                    // whose entries all fail still yields an empty list. In cache
                                    // mode that empty list is stored, and findMatchingInfo treats
                                    // it as no data for the scene.
                                    GameDownloadInfo downloadInfo = GameDownloadInfo.fromJson(key, subId, json);
                                    if (downloadInfo != null) {
                                        infos.add(downloadInfo);
                                    }
                                }
                            }
                            if (isNeedCache) {
                                sceneCache.put(key, infos);
                            } else {
                                downloadInfos = infos;
                                break;
                            }
                        }
                    }
                    if (isNeedCache) {
                        Log.d("DOWNLOAD_APK", "~~~~~~~~~~~~map size:" + sceneCache.size() + " keys:" + ((AbstractMap) sceneCache).keySet().toString());
                    }
                }
                if (callback != null) {
                    callback.onGameDownloadInfoLoaded(downloadInfos);
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(request);
    }

    /**
     * actionType is either STARTUP or CLICK, as passed by startGame. The channel info uses no
     * fromPageInfo.
     */
    private void reportGameStart(GameDownloadInfo downloadInfo, String sceneId, String actionType) {
        ZTSDKApi.reportClickEvent(buildChannelInfo(downloadInfo, sceneId, null).actionType(actionType).build(), null);
        Log.i("DOWNLOAD_APK", "游戏启动：actionType：" + actionType + " sceneId：" + sceneId);
    }

    /**
     * A null info or empty scene id only logs an error and sends no exposure event. properties are
     * passed to the SDK as given.
     */
    public static void reportPageExposure(GameDownloadInfo downloadInfo, String sceneId, String fromPageInfo, HashMap properties) {
        if (downloadInfo != null && !TextUtils.isEmpty(sceneId)) {
            Log.d("DOWNLOAD_APK", "页面曝光---->>>>" + sceneId);
            ZTSDKApi.reportShowEvent(buildChannelInfo(downloadInfo, sceneId, fromPageInfo).actionType("SHOW").build(), properties);
        } else {
            Log.e("DOWNLOAD_APK", "页面曝光异常----->>>>");
        }
    }

    public static void reportExposureForScene(String sceneId, String fromPageInfo, HashMap properties) {
        // When the cache is empty the lookup returns null and starts a reload, so the first
        // exposure after start-up may be dropped with only the error log.
        reportPageExposure(getInstance().getGameDownInfo(sceneId), sceneId, fromPageInfo, properties);
    }

    /**
     * Resolves the launcher activity inside the package and starts the first match. If none
     * resolves, or starting throws, nothing happens beyond a stack trace, and callers cannot tell.
     */
    private void launchApp(Context context, String packageName) {

        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(packageName);
                List<ResolveInfo> mApps = pm.queryIntentActivities(intent, 0);
                if (mApps.size() > 0) {
                    ResolveInfo info = mApps.get(0);
                    String pkgName = info.activityInfo.packageName;
                    String activityName = info.activityInfo.name;
                    intent.setComponent(new ComponentName(pkgName, activityName));
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true when a launch was attempted, false when the game is missing or a download page
     * was opened instead. Without a usable info it falls back to the package in the gamePackage
     * string resource and sends no report. With an info, an installed game is launched and
     * reported as STARTUP. Otherwise the user is sent to the jump target from buildExtraJson,
     * reported as CLICK.
     */
    public boolean startGame(Context context, String sceneId) {
        GameDownloadInfo downloadInfo = getGameDownInfo(sceneId);
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.andPkg)) {
            String gamePackage = context.getResources().getString(R.string.gamePackage);
            if (TextUtils.isEmpty(gamePackage)) {
                TGTToast.showToast(context, "启动游戏失败");
                return false;
            }
            if (CommonUtils.isAppInstalled(context, gamePackage)) {
                launchApp(context, gamePackage);
                return true;
            } else {
                TGTToast.showToast(context, "您尚未安装游戏");
                return false;
            }
        } else {
            boolean isInstalledTmgp = CommonUtils.isAppInstalled(context, downloadInfo.andPkg);
            if (isInstalledTmgp) {
                launchApp(context, downloadInfo.andPkg);
                reportGameStart(downloadInfo, sceneId, "STARTUP");
                return true;
            } else {
                JSONObject jsonObject = buildExtraJson(downloadInfo);
                JumpRouter.jumpWithJsonObject(context, jsonObject);
                reportGameStart(downloadInfo, sceneId, "CLICK");
                return false;
            }
        }
    }

    /**
     * infoList may be null on failure, when no key matches, and always in cache-reload mode. It
     * may also be empty when the matching key had no usable entries.
     */
    public interface LoadCallback {
        void onGameDownloadInfoLoaded(List infoList);
    }
}
