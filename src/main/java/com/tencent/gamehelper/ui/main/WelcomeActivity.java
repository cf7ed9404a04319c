/*
 * Runs the splash screen at app start: it shows an optional splash ad, asks for privacy consent
 * and drives a LaunchManager whose completion leads to the main page. onCreate sets up the splash
 * view first, then creates launchManager and shows the privacy dialog. Consent calls
 * onPermissionGranted, which records the launch source and starts launchManager. When launching
 * completes, onLaunchReady hops to the UI thread, and onSplashFinished either enters the main page
 * or tells the splash helper, whose own finish callback calls enterMainPage. Login screens return
 * through onActivityResult, and goToMainState with lastGoToMainTime keeps repeated callbacks from
 * opening the main page twice.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.router.method.MethodRouter;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.bugly.GHAppLaunchMonitor;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.splash.SplashHelper;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.information.StaticRefHolder;
import com.tencent.gamehelper.ui.login.LaunchManager;
import com.tencent.gamehelper.ui.login.LoginStateManager;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.NavBarUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.AdDownloadHelper;
import com.tencent.mati.MatiSdk;

import kotlin.Unit;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Static flag set true once onCreate gets past the early finish for a duplicate launcher
     * start; this class never resets it.
     */
    public static boolean isLaunched = false;
    /**
     * 在启动页停留最短时间为两秒
     */
    private static final int MIN_STAY_TIME = 2000;
    /**
     * Taken in onCreate; goToMainActivity measures the splash stay from this time.
     */
    private long launchStartTime;
    /**
     * 是否使用静默登录
     */
    protected boolean autoLogin = false;
    /**
     * True once setupSplashAd has created a splash view helper; only then does goToMainActivity
     * hold the screen for MIN_STAY_TIME.
     */
    private boolean showAdPicture = false;
    private LaunchSplashViewHelper splashViewHelper;
    /**
     * 启动管理器
     */
    private LaunchManager launchManager;
    private AdDownloadHelper adButtonHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Enters the main page through mainHandler. The post is delayed only when a splash is showing
     * and unfinished and less than MIN_STAY_TIME has passed. Example: 800 ms after launchStartTime
     * the post waits 2000 - 800 = 1200 ms; at 2500 ms it is posted at once.
     */
    private void goToMainActivity() {
        TLog.d(TAG, "goToMainActivity showAdPicture:" + showAdPicture);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                enterMainPage();
            }
        };
        long now = System.currentTimeMillis();
        StaticRefHolder.cache.mark("WelcomeActivity.goToMainActivity");
        long nowTime = now - launchStartTime;
        TLog.d(TAG, "nowTime - mTime：" + nowTime);
        if (showAdPicture && nowTime < MIN_STAY_TIME && splashViewHelper != null && !splashViewHelper.isFinished()) {
            long delayTime = MIN_STAY_TIME - nowTime;
            if (mainHandler != null) {
                mainHandler.postDelayed(runnable, Math.max(0, delayTime));
            }
        } else {
            if (mainHandler != null) {
                mainHandler.post(runnable);
            }
        }
    }

    private long lastGoToMainTime = 0L;
    /**
     * 避免多次回调时，都调用到MainActivity中去
     */
    private int goToMainState = 0;//0 未启动过；1已经启动了；2 没有启动 ，第1个activity resume返回用户两次

    /**
     * Reached both from goToMainActivity and from the splash helper's finish callback, so a call
     * that comes within 200 ms of an earlier start of the main page is dropped. For example, calls
     * at 1000 ms and 1150 ms run only once. When MainActivity or MainActivityFlutter is already in
     * the stack, an event asks it to re-initialise instead of starting it again, and state 2 is
     * outside the 200 ms guard.
     */
    private void enterMainPage() {
        long wantGoToMainTime = System.currentTimeMillis();
        if (goToMainState == 1 && (wantGoToMainTime - lastGoToMainTime) < 200) {
            TLog.d(TAG, "goToMainActivity run frequently!");
            return;
        }

        StaticRefHolder.cache.mark("WelcomeActivity.goToMainActivity excute");
        if (isMainActivityInStack()) {
            EventCenter.getInstance().postEventWithData(EventId.ON_NEED_RE_INIT_MAIN_PAGE, null);
            goToMainState = 2;
            Log.d(TAG, "update main page because the page exits, mAutoLogin:" + autoLogin);
        } else {
            MainPageHelper.goMainPageFrom(this, "WelcomeActivity2", autoLogin);
            overridePendingTransition(0, 0);
            goToMainState = 1;
        }
        lastGoToMainTime = System.currentTimeMillis();
        // Both branches finish the splash and report entering the main page.
        finish();
        StatsReporter.reportEnterMain();
    }

    /**
     * Returns the launch URI as text when it uses the app's own scheme, otherwise a stored
     * wechat-start config value with the same scheme, and null when neither applies. The chosen
     * value is also saved under the browser key, and the result becomes the launch source given to
     * reportLaunchSource.
     */
    private String handleBrowserIntent() {
        //根据scheme判断是否为浏览器拉起 并保存完整数据
        Intent intent = getIntent();
        Uri nowUri = intent.getData();
        TLog.i("SchemeHandler", "handleIntentFromBrowser uri:" + (nowUri != null ? nowUri.toString() : " none "));
        String selfScheme = getString(ResourceIdsI.app_scheme);
        if (nowUri != null && TextUtils.equals(selfScheme, nowUri.getScheme())) {
            String launchUri = nowUri.toString();
            this.saveBrowserConfig(launchUri);
            return launchUri;
        } else {
            if (ConfigStore.getInstance().contains("KEY_START_APP_FROM_WECHAT_CONFIG")) {
                String savedUri = ConfigStore.getInstance().getString("KEY_START_APP_FROM_WECHAT_CONFIG");
                if (!TextUtils.isEmpty(savedUri)) {
                    Uri uri = Uri.parse(savedUri);
                    if (uri != null && TextUtils.equals(selfScheme, uri.getScheme())) {
                        this.saveBrowserConfig(savedUri);
                        return savedUri;
                    }
                }
            }
        }
        return null;
    }

    /**
     * launchManager completion callback. Switching to the UI thread lets onSplashFinished touch
     * views and the splash helper from the main thread, whatever thread the callback runs on.
     */
    private Unit onLaunchReady() {
        runOnUiThread(() -> onSplashFinished());
        return null;
    }

    /**
     * Either main page variant counts as present.
     */
    private boolean isMainActivityInStack() {
        ActivityTracker activityTracker = ActivityTracker.getInstance(this);
        return activityTracker.hasActivityOfClass(MainActivity.class.getName()) ||
                activityTracker.hasActivityOfClass(MainActivityFlutter.class.getName());
    }

    private static void recordStartTime() {
        ConfigStore.getInstance().putLongSync("WELCOME_PAGE_START_TIME", System.currentTimeMillis());
    }

    /**
     * If no splash is showing or it has ended, any download the user asked for during the splash
     * starts and the main page follows. Otherwise the helper is only told that launching is done,
     * and it later calls enterMainPage through its own callback. adButtonHelper hears about launch
     * completion in both cases.
     */
    private void onSplashFinished() {
        if (splashViewHelper == null || splashViewHelper.isFinished()) {
            if (adButtonHelper != null) {
                adButtonHelper.performPendingDownload();
            }
            goToMainActivity();
        } else {
            splashViewHelper.notifyLaunchCompleted();
        }

        if (adButtonHelper != null) {
            adButtonHelper.onLaunchComplete();
        }
    }

    /**
     * Called once the privacy dialog is agreed. The launch source is read and reported before the
     * SDKs are set up and before launchManager.launch, which later reports back through
     * onLaunchReady or onLaunchFailed.
     */
    private void onPermissionGranted(Object[] objects) {
        MatiSdk.init();
        String reportFrom = handleBrowserIntent();
        reportLaunchSource(reportFrom);
        SdkInitHelper.initSdks();
        launchManager.launch();
    }

    /**
     * On failure the manager is asked to relaunch, and the splash stays open.
     */
    private Unit onLaunchFailed() {
        TLog.e(TAG, "setOnLaunchFailedCallback go login");
        launchManager.relaunch();
        return null;
    }

    /**
     * Tap on the ad area: the click is recorded on the helper either way, but the view's String
     * tag is opened as a route only once launching is complete.
     */
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            splashViewHelper.setAdClicked(true);
            if (splashViewHelper.isLaunchCompleted()) {
                Object result = view.getTag();
                if (result instanceof String) {
                    String cfJump = (String) result;
                    PageRouter.openUrl(WelcomeActivity.this, cfJump);
                }
            }
        }
    };

    /**
     * Download ads only mark a pending download, which starts now if launching is complete and
     * otherwise starts from onSplashFinished. Other ads record the click and store the splash JSON
     * under KEY_SPLASH_AD_INFO, jumping right away only when launching is complete. The click is
     * reported in every case.
     */
    private void onSplashAdClicked(String splashJson, View view) {
        if (adButtonHelper.hasDownloadUrl()) {
            adButtonHelper.setPendingDownload(true);
            if (splashViewHelper.isLaunchCompleted()) {
                adButtonHelper.performPendingDownload();
            }
        } else {
            splashViewHelper.setAdClicked(true);
            ConfigStore.getInstance().putStringSync("KEY_SPLASH_AD_INFO", splashJson);
            if (splashViewHelper.isLaunchCompleted()) {
                splashViewHelper.jumpToAd();
            }
        }
        GameStat.reportEvent("7100", "70909");
    }

    /**
     * Runs only without autoLogin, and needs a per-user splash key with no main page in the stack.
     * With no stored ad JSON a plain splash is used. With JSON, an ad splash is used when the ad
     * isn't limited to games the user has no role in and has an icon or a video URL. In both cases
     * a user with an empty uin gets a helper that is forced to finish at once, and showAdPicture
     * is set so goToMainActivity applies the minimum stay.
     */
    private void setupSplashAd() {
        TLog.d(TAG, "setupSplashAd:" + autoLogin);
        if (!autoLogin) {
            String path = FileUtil.getCacheFilePath(this, GlobalConfig.splashDir);
            TLog.d(TAG, "splash path:" + path + " " + hashCode());

            String splashscreenKey = ConfigStore.getUidSplashKey();
            TLog.d(TAG, "splash splashscreenKey:" + splashscreenKey);

            showAdPicture = false;
            boolean mainInStack = isMainActivityInStack();
            TLog.d(TAG, " mainInStack =  " + mainInStack);
            if (splashscreenKey != null && !mainInStack) {
                String jsonstr = ConfigStore.getInstance().getString(splashscreenKey);
                TLog.d(TAG, "splash jsonstr:" + jsonstr);
                String uin = AccountManager.getUin();
                if (TextUtils.isEmpty(jsonstr)) {
                    // 没有广告数据时使用默认启动页
                    splashViewHelper = new LaunchSplashViewHelper((ViewGroup) findViewById(IdRes.web_layout), () -> enterMainPage(), null);
                    if (!TextUtils.isEmpty(uin)) {
                        splashViewHelper.showSplash(0);
                    } else {
                        splashViewHelper.forceFinish();
                    }
                    showAdPicture = true;
                    return;
                }
                String title = null;
                String url = null;
                boolean showSplash = true;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonstr);
                    title = jsonObject.optString("icon");
                    url = jsonObject.optString("videoUrl");
                    String ids = jsonObject.optString("selectGameIds");
                    // selectGameIds limits the ad to users with a role in those games; an empty
                    // value means no limit.
                    if (!TextUtils.isEmpty(ids) && !RoleManager.getInstance().hasRole(ids)) {//如果没有角色信息 不显示
                        showSplash = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showSplash && path != null && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(url))) {//title 或者 url不为 null
                    splashViewHelper = new LaunchSplashViewHelper((ViewGroup) findViewById(IdRes.web_layout), () -> enterMainPage(), jsonObject);
                    if (!TextUtils.isEmpty(uin)) {
                        // The ad button and the detail link are set up only when the splash file
                        // is already on disk.
                        boolean showAdButton = SplashHelper.Companion.getInstance().isSplashFileExists(jsonObject);
                        splashViewHelper.showSplash(0);
                        HomePageFunction cf = new HomePageFunction(jsonstr);
                        String cfJump = cf.uri;
                        if (showAdButton) {
                            adButtonHelper = new AdDownloadHelper(this, findViewById(IdRes.downloadbutton_root), null, adClickListener);
                            adButtonHelper.adType = 102;
                            Object item = adButtonHelper.parseDownloadInfo(jsonObject);
                            if (item != null) {
                                setupAdButtons(adButtonHelper);
                            }
                            // The detail link appears when the ad has a jump URI or is a download
                            // ad; tapping it goes to onSplashAdClicked with the raw JSON.
                            if (!TextUtils.isEmpty(cfJump) || adButtonHelper.hasDownloadUrl()) {
                                TextView textView = (TextView) findViewById(IdRes.splash_ad_detail);
                                if (textView != null) {
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setOnClickListener(v -> onSplashAdClicked(jsonstr, v));
                                }
                            }
                        }
                    } else {
                        splashViewHelper.forceFinish();
                    }
                    showAdPicture = true;
                }
            }
        }
    }

    private void reportLaunchSource(String from) {
        StatsReporter.startTimer20000(from);
    }

    /**
     * With autoLogin the stored login is cleared and launching restarts; otherwise the tip is
     * shown and the splash closes.
     */
    private void handleLoginFailed(String tips) {
        if (autoLogin) {
            LoginStateManager.clearLoginData();
            launchManager.launch();
        } else {
            TGTToast.showToast(WelcomeActivity.this, tips, Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * RESULT_OK resumes the launch as a login success and RESULT_CANCELED closes the splash. Any
     * other code goes to handleLoginFailed and is reported with iegId.
     */
    private void handleLoginResult(int resultCode, Intent data, String defaultError, String iegId) {
        if (resultCode == RESULT_OK) {
            launchManager.onLoginSuccess(false);
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        } else {
            handleLoginFailed(defaultError);
            StatsReporter.reportEvent20001(0, 0, iegId, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MainActivity.current != null && !MainActivity.current.isDestroyed()) {
            MainActivity.current.finish();
        }

        Log.d(TAG, "onActivityResult:" + requestCode + ", resultCode:" + resultCode);
        // Cleared before the switch, so handleLoginFailed reached from here always shows the tip
        // and finishes instead of retrying a silent login.
        autoLogin = false;
        switch (requestCode) {
            // Request 1126 completes the launch on RESULT_OK; any other result is handled as a
            // failure.
            case 1126:
                if (resultCode == RESULT_OK) {
                    launchManager.completeLaunch();
                } else {
                    String defaultError = "添加游戏失败，请稍后重试";
                    handleLoginFailed(defaultError);
                    StatsReporter.reportEvent20001(0, 0, "用户登录失败", null);
                }
                break;
            // These three request codes share the same login result handling.
            case 1127:
            case 1128:
            case 1129:
                handleLoginResult(resultCode, data, "登录失败，请稍后重试", "用户登录失败");
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Launch timing spans: the app-to-splash span ends here and the splash and onCreate spans
        // begin. The splash span ends in onWindowFocusChanged and the onCreate span ends at the
        // bottom of this method.
        GHAppLaunchMonitor.endSpan("t1.app_to_splash");
        GHAppLaunchMonitor.startSpan("t1.splash", "t1");
        GHAppLaunchMonitor.startSpan("t1.splash.oncreate", "t1.splash");
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsH.activity_welcome);
        launchStartTime = System.currentTimeMillis();
        StaticRefHolder.cache.mark("WelcomeActivity.onCreate start");
        TLog.d(TAG, "WelcomeActivity.onCreate start " + System.currentTimeMillis());
        NavBarUtils.applyNavBarStyle(this);
        Intent intent = getIntent();
        try {
            // The extra is read once and removed, so later reads of the same intent object don't
            // see it. A failure leaves autoLogin false.
            autoLogin = intent.getBooleanExtra("a_utoLogin", false);
            intent.removeExtra("a_utoLogin");
        } catch (Exception e) {
        }

        // 非任务栈根且由桌面图标启动时直接结束
        TLog.d(TAG, "isTaskRoot=" + isTaskRoot() + " hasCATEGORY_LAUNCHER:" + intent.hasCategory(Intent.CATEGORY_LAUNCHER) + " Action:" + intent.getAction());
        // A launcher start that lands in an existing task, where this activity isn't the root,
        // finishes at once and leaves the running task in front.
        if (!isTaskRoot()
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_MAIN)) {
            TLog.d(TAG, "直接finish");
            finish();
            return;
        }

        // The synchronous store write runs on a pool thread, so onCreate doesn't wait for it.
        ThreadPool.execute(() -> WelcomeActivity.recordStartTime());

        hideInternalActionBar();
        isLaunched = true;

        GHAppLaunchMonitor.startSpan("t1.splash.init_ad", "t1.splash");
        // setupSplashAd runs before launchManager exists and depends only on the autoLogin value
        // read above.
        setupSplashAd();
        GHAppLaunchMonitor.endSpan("t1.splash.init_ad");

        GHAppLaunchMonitor.startSpan("t1.splash.launcher", "t1.splash");
        // launchManager must exist before the privacy dialog, because agreeing calls
        // launchManager.launch in onPermissionGranted.
        launchManager = new LaunchManager(this, autoLogin, true);
        launchManager.setOnLaunchCompleteCallback(() -> onLaunchReady());
        launchManager.setOnLaunchFailedCallback(() -> onLaunchFailed());

        PrivacyStatementHelper.agreed = false;
        StaticRefHolder.cache.mark("WelcomeActivity.onCreate:request permission");
        PrivacyStatementHelper.showPrivacyDialog(this, objs -> onPermissionGranted(objs));
        TLog.d(TAG, "WelcomeActivity.onCreate  useTime " +
                (System.currentTimeMillis() - launchStartTime));
        GHAppLaunchMonitor.endSpan("t1.splash.launcher");

        GHAppLaunchMonitor.endSpan("t1.splash.oncreate");
    }

    @Override
    protected void onDestroy() {
        // The helper is released and cleared, so later calls that check it for null skip it.
        if (splashViewHelper != null) {
            splashViewHelper.release();
            splashViewHelper = null;
        }

        hideProgress();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls, such as the one in handleBrowserIntent,
        // read it instead of the first intent.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        if (splashViewHelper != null) {
            splashViewHelper.pause();
        }

        super.onPause();
        // The home-key receiver is registered in onResume and removed here, so it listens only
        // while this screen is in front.
        unregisterHomeKeyReceiver(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus gain, so the spans are ended and the post-consent init route is
        // triggered each time, not only the first time.
        if (hasFocus) {
            GHAppLaunchMonitor.endSpan("t1.splash");
            GHAppLaunchMonitor.endSpan("t1");
            GHAppLaunchMonitor.startSpan("t2", null);
            MethodRouter.routeWithBuilder(
                    new AppRouteBuilder(this).path("ensure_init_after_agree_privacy").build(),
                    null,
                    null
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHomeKeyReceiver(this);
        if (splashViewHelper != null) {
            splashViewHelper.resume();
        }
    }

    /**
     * Turns the splash detail link into a 300 dp download button with no icons, and lets adHelper
     * fill the ad title, content, tag, icon and hot-area views.
     */
    private void setupAdButtons(AdDownloadHelper adHelper) {
        TextView contentText = findViewById(IdRes.downloadbutton_ad_content);
        TextView titleText = findViewById(IdRes.downloadbutton_ad_title);
        TextView adTagText = findViewById(IdRes.downloadbutton_ad_tag);
        View adLayout = findViewById(IdRes.downloadbutton_ad_layout);
        View iconView = findViewById(IdRes.downloadbutton_ad_icon);
        View hotView = findViewById(IdRes.downloadbutton_hot_layout);

        TextView downloadButton = findViewById(IdRes.splash_ad_detail);
        downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        downloadButton.setText("点击下载");
        downloadButton.setWidth(DensityUtils.dpToPx(this, 300.0F));

        adHelper.bindButtons(contentText, titleText, adTagText, adLayout, iconView, hotView);
    }

    /**
     * Static, so the class tracks one instance; each onResume replaces it with a new receiver.
     */
    private static HomeWatcherReceiver homeWatcherReceiver;

    private void registerHomeKeyReceiver(Context context) {
        Log.i(TAG, "registerHomeKeyReceiver");
        homeWatcherReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeWatcherReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        Log.i(TAG, "unregisterHomeKeyReceiver");
        // Exceptions, such as the one raised when unregistering a receiver that isn't registered,
        // are logged and ignored.
        try {
            if (homeWatcherReceiver != null) {
                context.unregisterReceiver(homeWatcherReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both branches of handleBrowserIntent, so the store holds the chosen URI whichever
     * source it came from.
     */
    private void saveBrowserConfig(String uri) {
        ConfigStore.getInstance().putStringSync("KEY_START_APP_FROM_BROWSWER_CONFIG", uri);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a splash helper exists and reports that it can't go back.
        if (splashViewHelper == null || splashViewHelper.canGoBack()) {
            hideProgress();
            super.onBackPressed();
        }
    }
}
