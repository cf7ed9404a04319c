/*
 * Application object that starts the app's logging, storage, module, monitoring and statistics
 * services, and then follows whether the app is in the foreground. onCreate runs in a fixed order.
 * First come launch spans and diagnostics, then storage and config setup and module dispatch. It
 * then returns early in the push-service process. Only the other processes go on to set up images,
 * statistics, crash reporting, lifecycle callbacks and network params, and only the main process
 * also runs init and the skin setup. Foreground state lives in the statics appState, isForeground
 * and gForegroundActivity, which activity callbacks and onTrimMemory update. Launch spans opened
 * in attachBaseContext are closed at the end of onCreate.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.base.stat.BeaconStat;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.bible.aml.ModuleManager;
import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.app.AppStatusManager;
import com.tencent.bible.skin.noop.NoopSkinModule;
import com.tencent.bible.utils.ProcessUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.CacheConfig;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.bible.vangogh.reporter.EmptyReportListener;
import com.tencent.bible.vangogh.reporter.ReportManager;
import com.tencent.bible.zhiyun.sdk.CollectorBootstrap;
import com.tencent.bible.zhiyun.sdk.CollectorConfig;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.bridge.GameHelperModulesInitor;
import com.tencent.gamehelper.bugly.BuglyInitializer;
import com.tencent.gamehelper.bugly.GHAppLaunchMonitor;
import com.tencent.gamehelper.components.db.EntityManagerFactory;
import com.tencent.gamehelper.components.db.UserIdProvider;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.global.MmkvInitializer;
import com.tencent.gamehelper.global.RFixManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.EventRemainderHelper;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.MessageTipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.ReportStatusScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pagetracer.PageLauncherMonitor;
import com.tencent.gamehelper.reply.ReplayManager;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.request_statistics.RequestRecord;
import com.tencent.gamehelper.request_statistics.RequestStatistics;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.shiply.ShiplyUserHolder;
import com.tencent.gamehelper.skin.AppSkinManager;
import com.tencent.gamehelper.skin.SkinDelegate;
import com.tencent.gamehelper.statistics.StatisticsManager;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.UiConfig;
import com.tencent.gamehelper.ui.information.StaticRefHolder;
import com.tencent.gamehelper.ui.login.RefreshWxTokenTimerTask;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.gamehelper.ui.main.homepoptasks.TabGuidePopTaskLauncher;
import com.tencent.gamehelper.ui.share.ShareServiceHandler;
import com.tencent.gamehelper.utils.AppDuration;
import com.tencent.gamehelper.utils.FastLaunchCrashProtectManager;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.MourningDayManager;
import com.tencent.gamehelper.utils.TimeTracer;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;
import com.tencent.im.IMClient;
import com.tencent.mati.MatiSdk;
import com.tencent.mati.debug.MatiDebugAnalysis;
import com.tencent.mati.sensitive.DeviceInfoProvider;
import com.tencent.skin.SkinThemeManager;
import com.tencent.tpns.baseapi.base.logger.TBaseLogger;
import com.tencent.wegame.common.config.ConfigValues;
import com.tencent.wegame.common.context.ContextHolder;
import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.servicecenter.ServiceCenter;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.internal.connection.RealConnectionPool;

import org.json.JSONException;

public class MainApplication extends Application {

    private static final String TAG = "MainApplication";

    @Deprecated
    public static final String DEBUG_MODULE_ENTRY_NAME = "ModuleRankList";
    @Deprecated
    public static final String DEBUG_MODULE_NAME = "ModuleRankList";

    private static MainApplication mainApplication;

    /**
     * appState stays STATE_NULL until the first foreground or background transition.
     */
    public static final int STATE_BACKGROUD = 1;   //app进入后台
    public static final int STATE_FOREGROUD = 2;   //app进入前台
    public static final int STATE_NULL = 0;   //默认状态

    /**
     * Volatile because main-thread handler runnables write it, while getAppState and isBackground
     * read it from any thread.
     */
    public static volatile int appState = STATE_NULL;

    public volatile long gAppInitTime;

    /**
     * Taken when the class is loaded, which happens before attachBaseContext runs.
     */
    public static long appStartTime = System.currentTimeMillis();
    public static boolean isAppStartTimeReported = false;
    private static final boolean TRACE = false;
    public static long start;

    /**
     * -1 means no pause is pending. onActivityPaused stores the paused activity's hash, a resume
     * resets it to -1, and onActivityStopped compares against it.
     */
    private int pauseActivityHashcode = -1;

    public static String gForegroundActivity = "";
    public static boolean isForeground = false;

    private static Context appContext;

    public static int totalMemoryM = 196;

    /**
     * Appended to the package name to recognise the push-service process in isXgProc.
     */
    public static final String XG_SERVICE_V3 = ":xg_vip_service";

    public static final String QALSERVICE = ":QALSERVICE";

    public static final String ENABLE_IMAGE_QUIC = "enable_image_quic";   //开启QUIC服务

    public static MainApplication getMainApplication() {
        return mainApplication;
    }

    public static int getAppState() {
        return appState;
    }

    static {
        // Runs at class load, so the launch tracer exists before attachBaseContext makes its first
        // mark.
        StaticRefHolder.cache = new TimeTracer("AppLaunch", "");
    }

    public static String getTinkerId() {
        String tinkerId = AppConfig.wechatAppSecret;
        // An empty value is replaced by the literal text "null".
        if (TextUtils.isEmpty(tinkerId)) {
            tinkerId = "null";
        }
        return tinkerId;
    }

    /**
     * Called only in the main process, after initSkinManager. It fetches each manager through
     * getInstance in this order, then applies the skin theme to the application context.
     */
    private void init() {
        StorageManager.getInstance();
        AccountMgr.getInstance();
        RoleManager.getInstance();
        UserConfigManager.getInstance();
        SessionMgr.getInstance();
        MessageTipManager.getInstance();
        SkinThemeManager.getInstance().applyThemeToActivity(appContext);
    }


    /**
     * Class.forName with one argument also initialises the class, so the static setup of these
     * classes runs on the thread that calls onCreate. A load failure is ignored.
     */
    private void initAsyncTask() {
        try {
            Class.forName(AsyncTask.class.getName());
        } catch (ClassNotFoundException e) {
        }

        try {
            Class.forName(RealConnectionPool.class.getName());
        } catch (ClassNotFoundException e) {
        }
    }

    private void initBugly() {
        BuglyInitializer.init(this);
    }

    private void initDBModules() {
        // The provider is asked on every call, so the database always uses the user id of the
        // current login.
        EntityManagerFactory.setUserIdProvider(new UserIdProvider() {
            @Override
            public String getUserId() {
                return AccountManager.getUserId();
            }
        });
    }

    private void initGlobalConfig() {
        ConfigValues.appName = AppConfig.ticketKey;
        ConfigValues.appId = getResources().getString(StringRes.app_id);
        ConfigValues.lastCheckTime = AppConfig.minVersionCode;
        ConfigValues.checkInterval = AppConfig.configVersion;
        ConfigValues.channel = AppConfig.wechatAppId;
        ConfigValues.version = AppConfig.qqAppId;
        ConfigValues.url = AppConfig.extraToken;
        ConfigValues.retryCount = AppConfig.timeoutMillis;
        ConfigValues.timeout = AppConfig.sdkVersionCode;
    }

    private void initImageLoader(Context context) {
        CacheConfig cacheConfig = new CacheConfig();
        // Memory cache only; images are not written to disk by this loader.
        cacheConfig.setCacheInMemory(true).setCacheOnDisk(false);
        ImageLoader2.init(context, cacheConfig);
        ReportManager.getInstance().addListener(new EmptyReportListener() {

            @Override
            public void onReport(String url, int statusCode, String location, long requestTimes, long duration, int doneSize, long quality, long speed, java.util.Map fields) {
                // Any failure while reporting is logged, so an image report never throws back into
                // the loader.
                try {
                    RequestStatistics.reportImageRequest(new RequestRecord().setImgUrl(url).setResultCode(statusCode).setTimeCost(duration).setResponseSize(doneSize));
                } catch (Throwable throwable) {
                    TLog.printStackTrace(throwable);
                }
            }

            @Override
            public void onError(String imgUrl, Exception e) {
            }
        });
    }

    private void initModuleServices() {
        ServiceCenter.getInstance().init(this, new LoginSessionProvider());
        ServiceCenter.getInstance().init(this, new ShareServiceHandler());
    }

    private void initZhiyun() {
        int appId = GameRegistry.getCurrentGameId();
        // A game id of zero or below is replaced by a fixed default before the collector is
        // configured.
        if(appId<=0) appId = 999;
        CollectorBootstrap.init(this, new CollectorConfig.Builder().setAppId(appId).setCountLimit(5).setInterval(30000).setSampleRate(0.5f).build());
        RequestStatistics.init(this);
    }

    public Application getApplication() {
        return mainApplication;
    }

    public static boolean isBackground() {
        return (appState == MainApplication.STATE_BACKGROUD);
    }



    /**
     * The process is recognised by its full name. For example, package "a.b" gives
     * "a.b:xg_vip_service".
     */
    private boolean isXgProc() {
        String proc = ProcessUtils.getProcessName(this);
        String string = getPackageName() + XG_SERVICE_V3;
        if (string.equals(proc)) {
            return true;
        }
        return false;
    }

    private static LinkedHashMap buildDebugInfo() {
        // LinkedHashMap keeps the entries in insertion order, so they are listed in the order
        // added.
        LinkedHashMap<String, String> info = new LinkedHashMap<>();
        info.put("环境", EnvironmentManager.getEnvironment().getEnvName());
        info.put("userId", AccountManager.getUserId());
        info.put("uin", AccountManager.getUin());
        info.put("nickName", AccountManager.getNickName());

        // The build-source entry holds different text depending on whether a build URL value is
        // present.
        String buildUrl = (String) AppConfig.values.get("bkCiBuildUrl");
        if (TextUtils.isEmpty(buildUrl)) {
            info.put("构建来源", "非蓝盾构建包");
        } else {
            info.put("构建来源", "蓝盾构建包 " + buildUrl);
        }
        info.put("包构建时间", (String) AppConfig.values.get("buildStartTime"));
        return info;
    }

    /**
     * Can run twice for one backgrounding, from the delayed pause check and from
     * TRIM_MEMORY_UI_HIDDEN. The state check keeps the IM log-level call to the actual transition,
     * while the screenshot listener is stopped on every call.
     */
    private void onAppBackground() {
        TLog.d(TAG, "onAppBackground isBackground");
        if (appState == STATE_NULL || appState == STATE_FOREGROUD) {
            IMClient.getInstance().setLogLevel(0);
        }
        appState = STATE_BACKGROUD;
        ScreenShotTracker.INSTANCE.stopListening();
    }

    /**
     * The IM client call runs only when leaving the background or initial state. The WeChat token
     * check runs on every posted call.
     */
    private void onAppForeground() {
        TLog.d(TAG, "onAppForeground is called");

        if (appState == STATE_BACKGROUD || appState == STATE_NULL) {
            IMClient.getInstance().logout();
        }
        appState = STATE_FOREGROUD;
        RefreshWxTokenTimerTask.checkAndRefreshWxToken();
    }

    /**
     * Runs before onCreate. The context holder is set here so code running early in startup can
     * already use a context. Only in the main process are the launch spans "t1" and its child
     * "t1.app" opened; onCreate closes "t1.app".
     */
    @Override
    protected void attachBaseContext(Context base) {
        StaticRefHolder.cache.mark("attachBaseContext");
        super.attachBaseContext(base);
        ContextHolder.setContext(base);

        if (ProcessUtils.isMainProcess(base)) {
            FastLaunchCrashProtectManager.Companion.getInstance().init(base);
            GHAppLaunchMonitor.startSpan("t1", null);
            GHAppLaunchMonitor.startSpan("t1.app", "t1");
        }
        // Turned off here, before onCreate, so the push client is not started automatically.
        XGPushConfig.setAutoInit(false);
        if (!EnvironmentManager.isSwitchable()) {
            TBaseLogger.setDebugLevel(5);
        }
        StaticRefHolder.cache.mark("attachBaseContext Beta.installTinker()");
    }

    /**
     * In the main process, resources from the skin manager are preferred. When it returns null, or
     * in any other process, the normal resources are used.
     */
    @Override
    public Resources getResources() {
        if (ProcessUtils.isMainProcess(this)) {
            Resources resources = com.tencent.bible.skin.SkinManager.getInstance().getResources();
            if (resources != null) {
                return resources;
            }
        }
        return super.getResources();
    }

    protected void initSkinManager() {
        AppSkinManager.getInstance().init(this, new NoopSkinModule(), new SkinDelegate());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ModuleManager.dispatchConfigurationChanged(this, newConfig);
    }

    /**
     * The order is fixed. Context holders are set first, the modules are created before their
     * create dispatch, and everything after the push-process check runs only outside that process.
     */
    @Override
    public void onCreate() {
        GHAppLaunchMonitor.startSpan("t1.app.mati", "t1.app");
        appContext = this;
        mainApplication = this;
        ContextHolder.setContext(this);
        ReplayManager.INSTANCE.init(this);
        MatiDebugAnalysis.install(this,
                new MatiDebugAnalysis.ConfigBuilder()
                        .setSlowMethodEnabled(true)
                        .setDebugEnabled(false)
                        .setMemoryEnabled(true)
                        .setNetworkEnabled(false)
                        .setListener(new MatiDebugAnalysis.ReportListener() {
                        })
                        .setBotWebHookUrl(getResources().getString(StringRes.bot_webhook_url) + (String) AppConfig.values.get("botKey"))
                        .setReportCallback(new MatiReportCallback()));
        AppContextHolder.init(this);
        DeviceInfo.getInstance().init(this);
        EventRemainderHelper.INSTANCE.initHelper(this);   // calendar reminders (match subscriptions) read this context
        AppStatusManager.getInstance(this).init(this);
        MatiSdk.setLogEnabled(AppConfig.logEnabled);
        MatiSdk.init(this, new DeviceInfoProvider());
        // MatiSdk is started here only after the privacy statement was accepted; otherwise it
        // stays initialised but not started at this point.
        if (PrivacyStatementHelper.isAgreed()) {
            // 隐私弹框已同意，MATI sdk在onCreate时机尽早start
            MatiSdk.start();
        }
        GHAppLaunchMonitor.endSpan("t1.app.mati");
        StaticRefHolder.cache.mark("MainApplication.onCreate start");
        ImageUtils.disableHiddenApiWarning();
        boolean suc = MmkvInitializer.initMmkv(this) != null;
        Log.i(TAG, "onCreate " + suc);
        ProcessUtils.isMainProcess(this);
        DirManager.init(this);
        // A method reference, so the user id is read on each request rather than captured at
        // startup.
        ShiplyUserHolder.setUserProvider(AccountManager::getUserId);
        RDeliveryManager.init(this);
        GameHelperModulesInitor.initAll(this);
        GHAppLaunchMonitor.startSpan("t1.app.aml", "t1.app");
        // Added before initModules, so the listener sees every module as it is set up.
        ModuleManager.addListener(new AmlModuleMonitor());
        ModuleManager.initModules(this);
        ModuleManager.dispatchCreate(this);
        GHAppLaunchMonitor.endSpan("t1.app.aml");
        ActivityTracker.getInstance(this).register(this);
        start = System.currentTimeMillis();
        initGlobalConfig();
        initDBModules();
        initAsyncTask();




        // The push-service process stops here, with super.onCreate called before returning. Image
        // loading, statistics, crash reporting and the lifecycle callbacks are never set up there.
        if (isXgProc()) {
            super.onCreate();
             return;
        }

        initImageLoader(this);
        StatisticsManager.getInstance().init(this, ChannelUtils.getChannel());
        initZhiyun();
        BeaconReport.getInstance().setCollectProcessInfo(false);
        // Skin setup, init and the deferred SDK setup run only in the main process.
        if (ProcessUtils.isMainProcess(appContext)) {
            GHAppLaunchMonitor.startSpan("t1.app.skin", "t1.app");
            initSkinManager();
            if (PrivacyStatementHelper.isAgreed()) {
                // Runs on a pool thread and only after privacy consent. RFix is initialised first
                // because the crash-reporting version update reads its config id.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        RFixManager.getInstance().init(MainApplication.mainApplication, AccountManager.getUserId());
                        BuglyInitializer.updateProductVersion(
                                MainApplication.appContext, RFixManager.getInstance().getConfigId());
                        BeaconStat.init2(ChannelUtils.getChannel(), EnvironmentManager.isSwitchable(), MainApplication.appContext, AppConfig.getString("beaconAppKey"), AccountManager.getUin(), AccountManager.getUserId());
                    }
                });
            }
            init();


            SkinThemeManager.getInstance().applyThemeToActivity(appContext);
            GHAppLaunchMonitor.endSpan("t1.app.skin");
        }

        GHAppLaunchMonitor.startSpan("t1.app.bugly", "t1.app");
        initBugly();
        GHAppLaunchMonitor.endSpan("t1.app.bugly");

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            private PageVisitTracker pageVisitTracker = new PageVisitTracker();

            private boolean backgroundCandidate;
            // resumedCount is resumes minus pauses. backgroundCandidate is true only when the
            // count reaches zero.
            private int resumedCount;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                Log.d("MainApplication", activity.getClass().getSimpleName());
                resumedCount += 1;
                // A resume normally brings the count to at least one, which clears the candidate
                // and cancels any background check still pending from a pause.
                backgroundCandidate = resumedCount == 0;
                AppDuration.onAppResume(AccountManager.getLoginAccountOrEmpty());
                gForegroundActivity = activity.getComponentName().getShortClassName();
                MainApplication.this.pauseActivityHashcode = -1;
                // Only the first resume after the app left the foreground does this. It sends the
                // status report and, when MainActivity is alive, a download info refresh on a pool
                // thread, with any refresh exception ignored. onAppForeground is posted to the
                // main thread.
                if( !isForeground){
                    isForeground = true;
                    if( !AppDuration.isAccountEmpty()){
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                ReportStatusScene scene = new ReportStatusScene(AccountManager.getUserId(), 1, "onActivityResumed " + activity);
                                SceneCenter.getInstance().sendWithPriority(scene);
                                try {
                                    if (ActivityTracker.getInstance(AppContextHolder.getContext()).hasActivityOfClass(MainActivity.class.getName())) {
                                        GameDownloadManager.getInstance().refreshGameDownloadInfo(true);
                                    }
                                }catch (Exception e){

                                }
                            }
                        });
                    }
                    MainThreadHandler.getSharedInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            onAppForeground();
                        }
                    });
                }

                pageVisitTracker.onActivityResumed(activity);
                ScreenShotTracker.INSTANCE.onPageResumed(activity);
                // The debug overlays exist only in switchable environments, and stop or destroy
                // removes them.
                if (EnvironmentManager.isSwitchable()) {
                    CaptureDiagnosticsOverlay.attachOverlay(activity);
                    VisibleUserIdOverlay.showOverlay(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedCount -= 1;
                backgroundCandidate = resumedCount == 0;
                // 延迟判断，避免页面切换时误判为进入后台
                MainThreadHandler.getSharedInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (backgroundCandidate) {
                            onAppBackground();
                        }
                    }
                }, 500);

                pageVisitTracker.onActivityPaused(activity);
                // Lets onActivityStopped tell whether the activity now stopping is the last one
                // paused, with no other activity resumed since.
                pauseActivityHashcode = activity.hashCode();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (EnvironmentManager.isSwitchable()) {
                    CaptureDiagnosticsOverlay.detachOverlay(activity);
                    VisibleUserIdOverlay.hideOverlay(activity);
                }
                // Matches only when no resume has reset the hash. In that case the app has left
                // the foreground, so the duration ends once and isForeground is cleared.
                if (pauseActivityHashcode > 0 && activity.hashCode() == pauseActivityHashcode) {
                    gForegroundActivity = "";
                    if (isForeground) {
                        isForeground = false;
                        AppDuration.onAppEnd("onActivityStopped " + activity);
                    }
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                pageVisitTracker.onActivityDestroyed(activity);
                ScreenShotTracker.INSTANCE.onActivityDestroyed(activity);
                if (EnvironmentManager.isSwitchable()) {
                    CaptureDiagnosticsOverlay.detachOverlay(activity);
                    VisibleUserIdOverlay.hideOverlay(activity);
                }
            }
        });


        MourningDayManager.registerMourningCallbacks();
        // A second way to detect backgrounding. TRIM_MEMORY_UI_HIDDEN is delivered when the whole
        // UI is hidden; the other callbacks are empty.
        registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    // app退到后台
                    onAppBackground();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });

        initModuleServices();
        GHAppLaunchMonitor.startSpan("t1.app.super_oncreate", "t1.app");
        super.onCreate();
        GHAppLaunchMonitor.endSpan("t1.app.super_oncreate");

        BasePBHttpProtocol.setDebugNetowork(GlobalConfig.isDebug);
        // Every common network param is copied into each outgoing JSON body. A JSONException on
        // one entry is ignored, so the remaining entries are still copied.
        BasePBHttpProtocol.setGlobalParamHandler(object -> {
            Map<String, String> commonParams = NetSceneModule.getCommonParams();
            CollectionUtil.forEachEntry(commonParams, (key, value) -> {
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    // 忽略错误
                }
            });
        });

        // For this game type the flag is turned off after all other setup.
        if (GameManager.isCFTypeGatherGame()) {
            UiConfig.enabled = false;
        }

        TimeTracer.debugEnabled = GlobalConfig.isDebug;
        StaticRefHolder.cache.mark("MainApplication.onCreate end");
        PageLauncherMonitor.INSTANCE.init(this);

        TabGuidePopTaskLauncher.INSTANCE.launch();
        // Closes "t1.app" from attachBaseContext and opens a sibling span under "t1" that runs on
        // past onCreate.
        GHAppLaunchMonitor.endSpan("t1.app");
        GHAppLaunchMonitor.startSpan("t1.app_to_splash", "t1");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Modules receive the memory signal after the platform's own handling.
        ModuleManager.dispatchLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ModuleManager.dispatchTrimMemory(this, level);
    }

}
