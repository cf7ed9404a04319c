/*
 * Hosts the app's main screen: a bottom tab bar whose tabs are built from
 * FragmentFactory.getBarFunctions for the current game, a left drawer holding
 * SlideMenuFirstFragment, and a queue of home pop-up tasks. onCreate exits the process when there
 * is no current game; otherwise it restores the saved tab, queues pop-ups, builds the drawer and
 * calls reloadMainPage. reloadMainPage clears all fragments, re-adds the menu, rebuilds the tabs
 * and starts the background data requests. EventCenter events, new intents and pushes later reload
 * the page, switch tabs or refresh roles and red points. Tab selection state is shared across
 * methods through functionList, selectedTabView, pendingSubTab and currentFragmentRef, and
 * home-page state through savedHomeState and the cached activity result.
 */
package com.tencent.gamehelper.ui.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.base.dialog.DialogHelper;
import com.tencent.bible.app.AppStatusManager;
import com.tencent.bible.router.method.MethodRouter;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.glide.module.GlideCacheHelper;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.NumberParser;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.bugly.GHAppLaunchMonitor;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.MessageTipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.memeconfig.MemeConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.ChatGroupsScene;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.netscene.FriendListScene;
import com.tencent.gamehelper.netscene.GameCircleScene;
import com.tencent.gamehelper.netscene.GameListUpdateScene;
import com.tencent.gamehelper.netscene.GameSettingScene;
import com.tencent.gamehelper.netscene.GetBlacklistScene;
import com.tencent.gamehelper.netscene.GetRolesScene;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.OfficialAccountsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.ShareCallbackScene;
import com.tencent.gamehelper.netscene.StrangersScene;
import com.tencent.gamehelper.netscene.UserConfigScene;
import com.tencent.gamehelper.receiver.MessageReceiver;
import com.tencent.gamehelper.redpoint.PrivilegeSetRedManager;
import com.tencent.gamehelper.redpoint.RedPointManager;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.request_statistics.RequestStatistics;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.speed.widget.PendingWidgetAction;
import com.tencent.gamehelper.speed.widget.SpeedRechargeWidgetRepository;
import com.tencent.gamehelper.statistics.StatisticsManager;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.transfer.SchemeHandler;
import com.tencent.gamehelper.ui.BackPressHandler;
import com.tencent.gamehelper.ui.autosignin.AutoSignInManager;
import com.tencent.gamehelper.ui.information.StaticRefHolder;
import com.tencent.gamehelper.ui.login.LoginStateManager;
import com.tencent.gamehelper.ui.main.homepoptasks.AccountBindingPopTask;
import com.tencent.gamehelper.ui.main.homepoptasks.AutoSignInPopTask;
import com.tencent.gamehelper.ui.main.homepoptasks.FunctionGuideTask;
import com.tencent.gamehelper.ui.main.homepoptasks.GameAuthPopTask;
import com.tencent.gamehelper.ui.main.homepoptasks.HomePopAdTask;
import com.tencent.gamehelper.ui.main.homepoptasks.LuckyMomentPopupTask;
import com.tencent.gamehelper.ui.main.homepoptasks.NewUserGuidePopTask;
import com.tencent.gamehelper.ui.main.homepoptasks.SelectGamePopTask;
import com.tencent.gamehelper.ui.main.homepoptasks.TeenModeCheckPopTask;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.update.ApkDownloader;
import com.tencent.gamehelper.update.DownloadDbHelper;
import com.tencent.gamehelper.update.UpdateManager;
import com.tencent.gamehelper.update.shiply.ShiplyUpdateManager;
import com.tencent.gamehelper.update.shiply.UpdateDialogHelper;
import com.tencent.gamehelper.utils.AsyncRunner;
import com.tencent.gamehelper.utils.BackgroundTimeoutManager;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.PopTaskManager;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.video.vicontroller.impl.VideoManagerFactory;
import com.tencent.gamehelper.view.MainAdView;
import com.tencent.gamehelper.view.MessageRepo;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.integral.IntegralManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Set to this instance in onResume and cleared in onDestroy; it is not cleared on pause, so it
     * can point to a paused instance.
     */
    public static MainActivity current;
    private static final String TAG = "MainActivity";
    /**
     * Bundle key for the checked tab's view id: written by onSaveInstanceState, read back in
     * onCreate into checkedTabId.
     */
    static final String CHECKED_RADIO_BUTTON_ID = "CheckedRadioButtonId";
    /**
     * Bundle key for the home-page fragment's exported state: written by onSaveInstanceState, read
     * back in onCreate into savedHomeState.
     */
    static final String PERSONAL_HOME_PAGE_SAVED_STATE = "PersonalHomePageSavedState";
    public RadioGroup tabGroup;
    /**
     * A view id restored from saved state. createHomeTabs re-checks that button once and then
     * resets this to 0, so later rebuilds fall back to the default tab.
     */
    private int checkedTabId;
    /**
     * The tab button that was last selected. Its tag, an Integer buttonId, is what updateAdForTab
     * uses to find the matching bottom ad.
     */
    private View selectedTabView;
    /**
     * One-shot hand-off for a sub tab name. It is set just before a tab is checked
     * programmatically; onTabChecked takes it, resets it to empty and passes it to selectTabView.
     * Empty means there is no sub tab.
     */
    private String pendingSubTab = "";
    /**
     * Paused while the drawer is sliding open and in onStop; resumed when the drawer fully closes
     * and in onResume.
     */
    private final PopTaskManager popTaskManager = new PopTaskManager("home");
    private AppStatusManager.AppStatusListener foregroundListener;

    /**
     * Raw list of HomePageFunction objects for the current tab bar, matched to tabs by buttonId.
     * createHomeTabs and onSubGameChanged replace it.
     */
    private List functionList = new ArrayList();
    private TabBarIconPresenter tabBarPresenter = new TabBarIconPresenter(this);
    private DrawerLayout drawerLayout;
    private DrawerLayout.DrawerListener drawerListener;
    /**
     * Set by toggleDrawer and consumed when the drawer reaches full open. It chooses the reported
     * source: "1" after toggleDrawer, "2" for any other opening, such as a swipe.
     */
    private boolean openedFromDrawer = false;
    private ViewGroup contentContainer;
    private MainAdView adView;
    private ViewStub adViewStub;
    /**
     * Weak reference to the last BaseContentFragment shown by changeFragment.
     * currentContentFragment casts it to BackPressHandler, so whatever is stored here must
     * implement that interface.
     */
    private WeakReference currentFragmentRef;
    private UpdateDialogHelper shiplyUpdateTask = new UpdateDialogHelper(this);

    /**
     * 处理startActivityForResul回调，因为会在onResume之前被调用，因此需要处理了android杀进程后恢复后调用，所以需要缓存
     */
    private Bundle savedHomeState;
    /**
     * These three fields cache an activity result that arrived while the home fragment was not
     * current. restoreHomeState replays the result once and then clears resultData.
     */
    private int resultRequestCode;
    private int resultResultCode;
    private Intent resultData;

    /**
     * Makes sure the launch metrics in onWindowFocusChanged are closed only on the first focus
     * change.
     */
    private boolean focusLaunchReported = false;
    /**
     * True for 2 seconds after the first unhandled back press; a second press inside that window
     * exits.
     */
    private boolean exitPending;
    private boolean webTitleBarShown;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Resets the StaticRefHolder timing cache and records the construction mark; onCreate,
     * onResume and later steps add further marks to the same cache.
     */
    public MainActivity() {
        StaticRefHolder.cache.clear();
        StaticRefHolder.cache.mark("MainActivity.new");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StaticRefHolder.cache.mark("MainActivity.onCreate start");

        // 初始化后台计时器
        BackgroundTimeoutManager.Companion.getOrCreate().applyConfig();
        
        ShareUtil.getInstance().init(this);

        Log.d("LAUNCH_TEST", "----------->>>>>>>handleStartAppFromBrowser from main onCreate ");
        // Called with true here; the foreground callback and the re-init event call it again with
        // false.
        SchemeHandler.jumpWithSplashDelay(this, true);
        foregroundListener = new AppStatusManager.AppStatusListener() {
            @Override
            public void onAppForeground() {
                SchemeHandler.jumpWithSplashDelay(MainActivity.this, false);
                Log.d("LAUNCH_TEST", "----------->>>>>>>handleStartAppFromBrowser from applicationEnterForeground");
            }

            @Override
            public void onAppBackground() {

            }
        };
        // Registered with the app-wide status manager; onDestroy removes it so the manager does
        // not keep holding this activity.
        AppStatusManager.getInstance(this).addListener(foregroundListener);

        // Without current game info nothing can be built. The code shows a toast, then after 500
        // ms wipes role and game storage, the settings md5 cache and login data, finishes and
        // exits the process. The return skips all UI setup, so tabGroup, drawerLayout and the
        // other views stay unset.
        if (AccountMgr.getInstance().getCurrentGameInfo() == null) {
            TGTToast.showToast(this, "初始化失败，请重新启动");
            ThreadPool.runDelayed(new Runnable() {
                @Override
                public void run() {
                    RoleStorage.getInstance().delAll();
                    GameStorage.getInstance().delAll();
                    StorageManager.getInstance().initManual(null);
                    GameSettingScene.clearMd5Cache();
                    LoginStateManager.clearLoginData();
                    finish();
                    System.exit(0);
                }
            }, 500L);
            return;
        }

        // The restored tab id and home bundle are used later: the tab id by createHomeTabs, the
        // bundle by restoreHomeState or onActivityResult.
        if (savedInstanceState != null) {
            checkedTabId = savedInstanceState.getInt(CHECKED_RADIO_BUTTON_ID);
            savedHomeState = savedInstanceState.getBundle(PERSONAL_HOME_PAGE_SAVED_STATE);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        recordStartAppTime();
        // Pop-up tasks are only queued here; popTaskManager starts running them when onResume
        // resumes it.
        showPopTasks();
        scheduleUpdateCheck();
        initBiliVideo();

        // initDrawer must run before reloadMainPage. It assigns tabGroup, contentContainer and
        // adViewStub, which createHomeTabs and updateAdForTab use without null checks.
        initDrawer();
        reloadMainPage();
        StaticRefHolder.cache.mark("MainActivity.onCreate end");
        registerEvents();
        requestUserInfo();
        scheduleEnsureInit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the checked radio id so createHomeTabs can re-check the same tab after the
        // activity is recreated.
        if (tabGroup != null) {
            outState.putInt(CHECKED_RADIO_BUTTON_ID, tabGroup.getCheckedRadioButtonId());
        }
        BackPressHandler contentFragment = currentContentFragment();
        // Only a home-page fragment exports state. The bundle is also kept in savedHomeState so
        // that an onActivityResult arriving before recreation can restore it.
        if (contentFragment instanceof HomePageBaseFragment) {
            savedHomeState = ((HomePageBaseFragment) contentFragment).createArgs();
            outState.putBundle(PERSONAL_HOME_PAGE_SAVED_STATE, savedHomeState);
        }
    }

    @Override
    protected int getLayoutResourcesId() {
        return ResourceIdsH.activity_main;
    }

    @Override
    protected boolean isCustomToolBar() {
        return true;
    }

    private void scheduleEnsureInit() {
        // ensureInit is routed 200 ms after onCreate on the thread pool, so it does not run inside
        // onCreate itself.
        ThreadPool.runDelayed(this::ensureInit, 200L);
    }

    private void registerEvents() {
        // The helper is bound to this activity, and every listed event id is dispatched through
        // onEvent.
        EventCenter.newHelperFor(this)
            .registerEventIds(EventId.ON_SWITCH_TABBAR, EventId.ON_GAME_SELECT_CHANGED, EventId.ADD_TIP_ON_SESSION_TAB,
                EventId.HIDE_TIP_ON_SESSION_TAB, EventId.SHOW_ADVERTISEMENT, EventId.ON_OPENBLACK_WINDOW_CHANGE,
                EventId.ON_MAINACTIVITY_HIDE_GUIDE, EventId.ON_NEW_MOMENT_TIP, EventId.ON_USER_EXTRA_INFO_MOD,
                EventId.ON_REMIND_MSG_RECEIVE, EventId.ENTER_STORAGE_MAIN_PAGE_EVENT, EventId.ON_STG_MOMENT_SLIDER_UNREAD,
                EventId.ON_STG_SHARE_SUCCESS, EventId.ON_NEED_RE_INIT_MAIN_PAGE, EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN,
                EventId.ON_SUB_GAME_SELECT_CHANGED, EventId.MAIN_REINIT, EventId.ON_ACCOUNT_BIND_SUCCESS,
                EventId.SET_MAIN_ROLE_SUCCESS, EventId.ON_EMOTION_SET_CHANGE, EventId.ON_NETWORK_STATE_CHANGE)
            .addEventIdHandler((id, event) -> onEvent(id, event));
    }

    /**
     * Returns a null Unit because the EventCenter handler is a Kotlin function type; callers only
     * use the side effects.
     */
    private Unit onEvent(EventId id, Object event){
        switch (id) {
            case ON_NEED_RE_INIT_MAIN_PAGE:
                Log.e("LAUNCH_TEST","has receive msg  ON_NEED_RE_INIT_MAIN_PAGE");
                // Unlike MAIN_REINIT, this reruns only initAfterLaunch: the tabs and fragments
                // stay as they are.
                reinitMainPage();
                Log.d("LAUNCH_TEST", "----------->>>>>>>handleStartAppFromBrowser from ON_NEED_RE_INIT_MAIN_PAGE");
                SchemeHandler.jumpWithSplashDelay(this, false);
                break;
            case MAIN_REINIT:
                reloadMainPage();
                break;
            case ON_SWITCH_TABBAR:
                // Tab switching first goes to a background thread, because handleSwitchTab may
                // need to wait for the drawer to close.
                ThreadPool.runBackground(() -> handleSwitchTab(event));
                break;
            case ON_GAME_SELECT_CHANGED:
                onGameSelectChanged();
                break;
            case ON_SUB_GAME_SELECT_CHANGED: {
                // Posted to the main handler because both branches rebind tab views.
                mainHandler.post(this::refreshTabsForSubGame);
                GameDownloadManager.getInstance().reloadAllGameDownloadInfo();
                AutoSignInManager.checkCurrentGameSignIn(this, null);
                break;
            }
            case ON_ACCOUNT_BIND_SUCCESS:
                updateGatherRoles(GameManager.getInstance().getCurrentSubGameItem());
                break;
            case SET_MAIN_ROLE_SUCCESS:
                TLog.d(TAG, "on bind success or main role set , refresh current game roles:" + event);
                // There is no break, so this case also falls into the next one and requests user
                // info again.
                updateSubGameRoles();
            case ON_USER_EXTRA_INFO_MOD:
                requestUserInfo();
                break;
            case ADD_TIP_ON_SESSION_TAB:
            case HIDE_TIP_ON_SESSION_TAB: {
                if (tabBarPresenter != null) {
                    // refreshRedPoints is static and works only on tabGroup; the presenter null
                    // check only decides whether it runs.
                    TabBarIconPresenter.refreshRedPoints(tabGroup);
                }
                break;
            }
            case ON_NETWORK_STATE_CHANGE:
                if (ConfigStore.getInstance().getBoolean("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET")) {
                    if (event instanceof NetworkInfo) {
                        if (((NetworkInfo) event).getState() == NetworkInfo.State.CONNECTED) {
                            ConfigStore.getInstance().removeSync("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET");
                        }
                    }
                }
                break;
            case ON_NEW_MOMENT_TIP:
                MessageTipManager.getInstance().dealNewMomentTip(event);
                break;
            case ON_REMIND_MSG_RECEIVE:
                MessageTipManager.getInstance().dealUnReadMomentTip(event);
                break;
            case ON_STG_SHARE_SUCCESS:
                onShareSuccessEvent(event);
                break;
        }
        return null;
    }

    private void refreshTabsForSubGame() {
        // The resource flag colorH chooses between two paths. One rebuilds the whole tab bar and
        // reselects the default tab through createHomeTabs. The other only reloads the factory and
        // rebinds the existing tabs through onSubGameChanged.
        if(ResourceAccess.getBoolean(this, ResColors.colorH)) {
            createHomeTabs();
        } else {
            onSubGameChanged();
        }
    }

    private void scheduleMenuFragment() {
        // The menu is added 1 second after the reload. The "first_menu" tag is what
        // findMenuFragment later looks up, and slide_enter_type 2 is passed to the fragment as an
        // argument.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle arguments = new Bundle();
                arguments.putInt("slider_enter_type", 2);
                addMenuFragment(arguments, "first_menu");
            }
        }, 1000L);
    }


    /**
     * Shared by reloadMainPage and reinitMainPage. It consumes a stored alarm intent and
     * notification event, starts the chat-role and login requests, syncs server time, records the
     * version code, merges sessions and sets up red points.
     */
    private void initAfterLaunch() {
        handleAlarmIntent();
        handleNotificationEvent();
        // initChatRoles sends several network scenes, so it runs on the pool with high priority
        // instead of on the main thread.
        ThreadPool.runWithPriority(this::initChatRoles, ThreadPool.Priority.HIGH);
        ServerTimeUtils.syncServerTime(this, true);
        ConfigStore.getInstance().putInt("CURRENT_VERSION", DeviceInfo.getInstance().getAppVersionCode());
        mergeChatSessions();
        StatisticsManager.getInstance().registerPush(getApplicationContext(), AccountManager.getUserId());
        new RedPointHelper().fetchRedPoint();
        registerRedPoints();
    }

    private void ensureInit() {
        MethodRouter.routeWithBuilder(new AppRouteBuilder(this).setAction("ensure_init").build(), null, null);
    }

    private void handleSwitchTab(Object object) {
        // When the drawer is open, it is closed first and the tab change waits 100 ms, so the
        // selection happens after the close has started; otherwise there is no delay.
        boolean opened = isDrawerOpen();
        if (opened) {
            closeDrawer();
        }
        ThreadPool.runDelayed(() -> handleHomeFunction(object),opened ? 100L : 0L);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // A reSetup intent only reruns initAfterLaunch. Because of the return, its extras are
            // ignored and super.onNewIntent is not called.
            if (intent.getBooleanExtra("reSetup", false)) {
                reinitMainPage();
                return;
            } else {
                try {
                    // Reports the intent URI together with up to three running tasks, each
                    // appended as "||top:<component>base:<component>". Any exception is only
                    // logged, so a failed report never blocks the tab handling below.
                    String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
                    StringBuilder taskInfo = new StringBuilder("");
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(3);  //获取最近运行的3个任务
                    if(recentTaskInfos != null && recentTaskInfos.size() > 0) {
                        for(ActivityManager.RunningTaskInfo info : recentTaskInfos) {
                            taskInfo.append("||");
                            //位于栈顶的一般为当前运行Activity
                            taskInfo.append("top:" + info.topActivity.toShortString());
                            taskInfo.append("base:" + info.baseActivity.toShortString());
                        }
                    }
                    StatsReporter.reportMainActivityNewIntent(intentUri, taskInfo.toString());
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
            handleIntentExtras(intent);
        }
        super.onNewIntent(intent);
    }

    /**
     * Extras are used in priority order: buttonId, then type, then index. For example, buttonId 5
     * clicks the tab tagged 5 whatever the other extras say, and index 0 is valid when buttonId
     * and type are both -1.
     */
    private void handleIntentExtras(Intent intent) {
        // 默认选中的tab页面
        String subTabNameByElProtocol = intent.getStringExtra("subTabName");

        // 类型
        int type = intent.getIntExtra("type", -1);
        int buttonId = intent.getIntExtra("buttonId", -1);
        int index = intent.getIntExtra("index", -1);
        if (buttonId > 0) {
            clickTabById(buttonId, subTabNameByElProtocol);
        } else if (type > 0) {
            selectTabByType(type, subTabNameByElProtocol);
        } else if (index > -1) {
            selectTabByIndex(index, subTabNameByElProtocol);
        }
    }

    /**
     * Tabs are found by their Integer buttonId tag. pendingSubTab is set before performClick so
     * that onTabChecked, reached through the check change, can pick the sub tab up.
     */
    private void clickTabById(int buttonId, String subTab) {
        if (tabGroup != null) {
            View view = tabGroup.findViewWithTag(buttonId);
            if (null != view) {
                try {
                    this.pendingSubTab = subTab;
                    view.performClick();
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Predicate used by reportFunctionClick to find the function for a button id.
     */
    private static boolean matchButtonId(int buttonId, HomePageFunction it) {
        return it.buttonId == buttonId;
    }

    private void initDrawer() {
        drawerLayout = findViewById(IdRes.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setClickable(true);
            adViewStub = findViewById(IdRes.content_bottom_ad);
            contentContainer = findViewById(IdRes.content_fragment_container);
            // The drawer panel is 616/750 of the screen width, computed with integer division. For
            // example, 1080 px gives 1080*616/750 = 887 px.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) contentContainer.getLayoutParams();
            lp.width = screenWidth * 616 / 750;
            contentContainer.setLayoutParams(lp);
            drawerListener = new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // Shifts the main content (child 0) along with the drawer by (panel width -
                    // 32) * offset. For example, an 887 px panel at offset 0.5 moves it 427.5 px.
                    ViewHelper.setTranslationX(drawerLayout.getChildAt(0), (contentContainer.getWidth() - 32) * slideOffset);
                    // Pop-ups are paused as soon as the drawer starts opening, so none appear over
                    // the menu.
                    if (slideOffset > 0 && !popTaskManager.isPaused()) {
                        popTaskManager.pause();
                    }
                    // At exactly full open, the visibility hints are swapped: the menu becomes
                    // visible and the current tab fragment hidden. The guide is shown and the
                    // opening source is reported.
                    if (slideOffset == 1f) {
                        StatsReporter.startTimer20200();
                        showSlideGuide();
                        SlideMenuFirstFragment firstFragment = findMenuFragment();
                        if (firstFragment != null) {
                            firstFragment.setUserVisibleHint(true);
                        }
                        FragmentInfo fi = FragmentFactory.getInstance().getCurrentFragmentInfo();
                        if (fi != null) {
                            Fragment f = fi.getFragment();
                            if (f != null) {
                                f.setUserVisibleHint(false);
                            }
                        }
                        Properties pro = new Properties();
                        if (openedFromDrawer) {
                            openedFromDrawer = false;
                            pro.put("source", "1");
                        } else {
                            pro.put("source", "2");
                        }
                        StatsReporter.reportEventWithProps("300", "23300", pro);
                        StatsReporter.reportLogEvent("90002", "400");
                    } else if (slideOffset == 0f) {
                        popTaskManager.resume();
                        EventCenter.getInstance().postEventWithData(EventId.ON_SLIDE_CLOSED, 0);
                        StatsReporter.stopTimer20200();
                        SlideMenuFirstFragment firstFragment = findMenuFragment();
                        if (firstFragment != null) {
                            firstFragment.setUserVisibleHint(false);
                        }
                        FragmentInfo fi = FragmentFactory.getInstance().getCurrentFragmentInfo();
                        if (fi != null) {
                            Fragment f = fi.getFragment();
                            if (f != null) {
                                f.setUserVisibleHint(true);
                            }
                        }
                    }
                }
            };
            drawerLayout.addDrawerListener(drawerListener);
            // A separate listener, so ON_MAIN_DRAWER_OPEN is posted only from onDrawerOpened and
            // not on every slide step.
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    EventCenter.getInstance().postEventWithData(EventId.ON_MAIN_DRAWER_OPEN, null);
                }
            });
            //通知 红点数目变更
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                // handled limits the flag clear and event post to once per opening, and
                // onDrawerClosed resets it. lastOffset starts at -1 so that the very first slide
                // counts as increasing, meaning opening.
                private boolean handled = false;
                private float lastOffset = -1;

                @Override
                public void onDrawerClosed(View drawerView) {
                    handled = false;
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    boolean hasMsg = ConfigStore.getInstance().getBooleanOrDefault("HAS_RED_POINT_TIPS", false);
                    // Acts only while the drawer is opening, meaning the offset is growing, and
                    // only when the stored red-point flag is set.
                    if (hasMsg && lastOffset < slideOffset && !handled) {
                        ConfigStore.getInstance().putBooleanSync("HAS_RED_POINT_TIPS", false);
                        EventCenter.getInstance().postEventWithoutData(EventId.ON_SLIDE_MENU_ITEM_MOD);
                        handled = true;
                    }
                    lastOffset = slideOffset;
                }
            });
            tabGroup = (RadioGroup) findViewById(IdRes.group);
            if (tabGroup != null) {
                // The tab bar stays hidden until createHomeTabs decides whether the game shows it.
                tabGroup.setVisibility(View.GONE);
                tabGroup.setOnCheckedChangeListener(tabCheckListener);
            }
        }
    }

    /**
     * Queues the home pop-ups in this order. NewUserGuide and FunctionGuide depend on resource
     * flags. When account binding is due, the binding task replaces the ad, lucky-moment,
     * teen-mode, auto sign-in and function-guide tasks.
     */
    private void showPopTasks() {
        TLog.d(TAG, "showGuide");
        if (getResources().getBoolean(ResColors.colorW)) {
            addPopTask(new NewUserGuidePopTask(this));
        }
        addPopTask(new SelectGamePopTask(this));
        addPopTask(new GameAuthPopTask(this));
        if (shouldShowAccountBinding()) {
            addPopTask(new AccountBindingPopTask(this));
        } else {
            addPopTask(new HomePopAdTask(this));
            addPopTask(new LuckyMomentPopupTask(this));
            addPopTask(new TeenModeCheckPopTask());
            addPopTask(new AutoSignInPopTask(this));
            if (ResourceAccess.getBoolean(this, ResColors.colorI)) {
                addPopTask(new FunctionGuideTask(this));
            }
        }
    }

    private boolean shouldShowAccountBinding() {
        // Binding is offered only when the colorM flag is on, the account has no binding yet, and
        // the binding prompt has not been shown before.
        return ResourceAccess.getBoolean(this, ResColors.colorM) && !AccountManager.getIpidHasBand() && !ConfigStore.getInstance().getBooleanOrDefault("KEY_HAS_SHOW_ACCOUNT_BINDING", false);
    }

    private void addPopTask(PopTaskManager.PopTask task) {
        popTaskManager.addTask(task);
    }

    private void initBiliVideo() {
        // Only when GameManager.isCFIP() is true; the app key and secret are read from AppConfig.
        if(GameManager.isCFIP()) {
            VideoManagerFactory.INSTANCE.report(AppConfig.getString("biliAppkey"), AppConfig.getString("biliSecret"));
        }
    }

    /**
     * The order matters. The factory is reset and every fragment, including the menu, is removed.
     * The menu comes back 1 second later, tabs are rebuilt only when a current game id is set, and
     * the current game is added to the selected games before the background work starts.
     */
    private void reloadMainPage() {
        initRequestStatistics();
        FragmentFactory.getInstance().reset();
        clearFragmentTabs();
        scheduleMenuFragment();
        if (GameRegistry.getCurrentGameId() != 0) {
            onGameSelectChanged();
        }
        addSelectedGame();
        initAfterLaunch();
    }

    private void initRequestStatistics() {
        // -1 is passed through when the remote config has no value.
        float netSample = RDeliveryManager.getFloat("request_statistics_net_sample", -1);
        float imgSample = RDeliveryManager.getFloat("request_statistics_img_sample", -1);
        RequestStatistics.initRemoteConfig(netSample, imgSample);
    }

    /**
     * Returns null when no content fragment has been shown yet or the weak reference has been
     * cleared.
     */
    private BackPressHandler currentContentFragment() {
        return currentFragmentRef != null ? (BackPressHandler) currentFragmentRef.get() : null;
    }

    /**
     * Only the nested "data" object is synced to IntegralManager; when it is missing, nothing
     * happens.
     */
    private void handleIntegralData(JSONObject data) {
        JSONObject jsonObject = data.optJSONObject("data");
        if (jsonObject == null) {
            return;
        }

        IntegralManager.syncIntegral(this.getApplicationContext(), jsonObject);
    }

    private void onShareSuccess(int errorType, int errorCode, String errorMsg, JSONObject data, Object userRef) {
        if (data == null) {
            return;
        }
        TLog.d(TAG, "onShareSuccess return success, data=" + data);
        // The scene callback is not assumed to be on the UI thread, so the integral sync is posted
        // there.
        runOnUiThread(() -> handleIntegralData(data));
    }

    /**
     * Expects a Map with "source", "action" and "id". A missing source becomes 0, and
     * String.valueOf turns a missing id into "null". For example, {source:"2", action:"a", id:17}
     * sends source 2, id "17". A non-String action throws, and the catch drops the request.
     */
    private void onShareSuccessEvent(Object payload) {
        try {
            if (payload instanceof Map) {
                Map map = (Map) payload;
                int source = 0;
                if (map.get("source") != null) {
                    source = NumberParser.parseInt(map.get("source").toString());
                }
                String action = (String) map.get("action");
                String id = String.valueOf(map.get("id"));
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                TLog.d(TAG, "onShareSuccess begin req, source=" + source + " action=" + action + " gameId=" + gameId + " id=" + id);
                ShareCallbackScene scene = new ShareCallbackScene(source, action, gameId, id);
                scene.setCallback((error, code, msg1, data1, ref) -> onShareSuccess(error, code, msg1, data1, ref));
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the function whose buttonId equals the selected tab's tag and binds its bottomAd. The
     * ad view stub is inflated only on first use. When no function matches, the current ad stays
     * as it is.
     */
    private void updateAdForTab() {
        if (selectedTabView != null && functionList != null && !functionList.isEmpty()) {
            int tabId = (Integer) selectedTabView.getTag();
            HomePageFunction function = null;
            for (Object item : functionList) {
                if (tabId == ((HomePageFunction) item).buttonId) {
                    function = (HomePageFunction) item;
                    break;
                }
            }
            if (function == null) {
                return;
            }
            if (adView == null) {
                adView = (MainAdView) adViewStub.inflate().findViewById(IdRes.ad_container);
            }
            adView.bind(function.bottomAd);
        }
    }

    private void initChatRoles() {
        initLoginData();
        // Defaults the maximum chat role count to 4 when the stored value is missing or not
        // positive.
        if (ConfigStore.getInstance().getInt("MAX_CHAT_ROLE_NUM") <= 0) {
            ConfigStore.getInstance().putIntSync("MAX_CHAT_ROLE_NUM", 4);
        }
    }

    private String buildGameRoleKey() {
        // The key joins version name, version code and current game id, so the "added" flag is
        // kept per game per app version. For example, version "3.1", code 310 and game 20001 give
        // "h_c_ce_g_3.131020001".
        return "h_c_ce_g_" + DeviceInfo.getInstance().getAppVersion() + DeviceInfo.getInstance().getAppVersionCode() + GameRegistry.getCurrentGameId();
    }

    /**
     * Makes sure the current game is among the user's selected games, once per key. If it is
     * already selected, the flag is set at once. Otherwise, its GameItem is looked up and a
     * GameListUpdateScene is sent, and onItemPicked sets the flag only on success. If the item is
     * not found, the flag stays false and the check repeats on the next reload.
     */
    private void addSelectedGame() {
        if (GameRegistry.getCurrentGameId() != 0
                && !ConfigStore.getInstance().getBooleanOrDefault(buildGameRoleKey(), false)) {
            boolean isNeedAdd = true;
            List<GameItem> gameItems = GameStorage.getInstance().querySelectGames();
            if (gameItems != null) {
                for (GameItem gameItem : gameItems) {
                    if (gameItem.f_gameId == GameRegistry.getCurrentGameId()) {
                        isNeedAdd = false;
                    }
                }
            }
            if (isNeedAdd) {
                List<GameItem> gameItemList = GameStorage.getInstance().getAllItem();
                GameItem item = null;
                for (GameItem gameItem : gameItemList) {
                    if (gameItem.f_gameId == GameRegistry.getCurrentGameId()) {
                        item = gameItem;
                        break;
                    }
                }
                if (item != null) {
                    showProgress("添加游戏，请稍候……");
                    ArrayList<Integer> gameIdList = new ArrayList<>();
                    gameIdList.add(item.f_gameId);
                    GameListUpdateScene scene = new GameListUpdateScene(gameIdList);
                    scene.setObject(item);
                    scene.setCallback((errCode, errSubCode, errMsg, data, userRef) -> {
                        onRoleAddResult(errCode, errSubCode, errMsg, data, userRef);
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
            } else {
                ConfigStore.getInstance().putBooleanSync(buildGameRoleKey(), true);
            }
        }
    }

    private void handleAlarmIntent() {
        String uriWeb = ConfigStore.getInstance().getString("alarmwebview_intent");
        TLog.d(TAG, "density:" + DensityUtils.getDensity(this));
        TLog.i(TAG, "uri = " + uriWeb);
        if (!TextUtils.isEmpty(uriWeb)) {
            try {
                Intent intent = Intent.parseUri(uriWeb, Intent.URI_INTENT_SCHEME);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The stored URI is cleared whether or not starting it succeeded, so an alarm intent is
        // handled at most once.
        ConfigStore.getInstance().putString("alarmwebview_intent", "");
    }

    private void handleNotificationEvent() {
        // The supplier reads the stored notification JSON and returns {gameId, function}, or null
        // when it is empty or cannot be parsed. The finally block clears the key even on a parse
        // failure, so a bad payload is not retried.
        AsyncRunner.runSupplier(new AsyncRunner.SupplierTask() {
            @Override
            public Object[] run() {
                String event = ConfigStore.getInstance().getString("handle_notification_event");
                if (!TextUtils.isEmpty(event)) {
                    try {
                        JSONObject jsonObject = new JSONObject(event);
                        int gameId = jsonObject.optInt("gameId");
                        HomePageFunction function = new HomePageFunction(jsonObject);
                        return new Object[]{gameId, function};
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        ConfigStore.getInstance().putStringSync("handle_notification_event", "");
                    }
                }
                return null;
            }
        }, it -> handleFunctionIntent((Object[]) it));
    }

    /**
     * Needs exactly {Integer gameId, HomePageFunction}, and both the target game and the current
     * game must exist. For a different game, it broadcasts a game change and opens the function 1
     * second later; otherwise it jumps at once.
     */
    private void handleFunctionIntent(Object[] objects) {
        if (objects == null || objects.length != 2) {
            return;
        }
        int gameId = (Integer) objects[0];
        HomePageFunction function = (HomePageFunction) objects[1];
        GameItem item = GameManager.getInstance().getGameItemById(gameId);
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (item != null && currentGame != null) {
            if (gameId != currentGame.f_gameId) {
                Intent intent = new Intent("change_game_broadcast_action");
                intent.putExtra("key_change_current_game", item.f_gameId);
                sendBroadcast(intent);
                MainThreadHandler.getHandler().postDelayed(() -> openFunction(function, item), 1000L);
            } else {
                JumpRouter.jump(this, function.getJson(), item);
                MessageReceiver.handleGameDownloadMsg(function.getJson(), false);
            }
        }
    }

    private void openFunction(HomePageFunction function, GameItem item) {
        JumpRouter.jump(this, function.getJson(), item);
        MessageReceiver.handleGameDownloadMsg(function.getJson(), false);
    }

    /**
     * r is the GameItem attached through scene.setObject in addSelectedGame; the result is handled
     * on the UI thread.
     */
    private void onRoleAddResult(int errCode, int errSubCode, String errMsg, JSONObject data, Object r) {
        runOnUiThread(() -> onItemPicked(errCode, errSubCode, r));
    }

    private void onItemPicked(int errCode, int errSubCode, Object r) {
        // Always closes the progress dialog that addSelectedGame opened, whatever the result.
        hideProgress();
        if (errCode == 0 && errSubCode == 0) {
            GameItem item = (GameItem) r;
            item.f_isSelected = true;
            GameStorage.getInstance().update(item);
            GameManager.getInstance().updateGames();
            ConfigStore.getInstance().putBooleanSync(buildGameRoleKey(), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BackPressHandler contentFragment = currentContentFragment();
        // If the home fragment is current and state was saved, the state is restored and the
        // result delivered now. Otherwise, the result is cached for restoreHomeState to replay
        // after the tabs are rebuilt.
        if (contentFragment instanceof HomePageBaseFragment && savedHomeState != null) {
            HomePageBaseFragment hpbFragment = (HomePageBaseFragment) contentFragment;
            hpbFragment.restoreState(savedHomeState);
            hpbFragment.onFragmentResult(savedHomeState, requestCode, resultCode, data);
        } else {
            resultRequestCode = requestCode;
            resultResultCode = resultCode;
            resultData = data;
        }
        // In every case, the result is also forwarded to the fragment FragmentFactory reports as
        // current.
        FragmentFactory instance = FragmentFactory.getInstance();
        FragmentInfo currentFragmentInfo = null;
        if (instance != null) {
            currentFragmentInfo = instance.getCurrentFragmentInfo();
        }
        if (currentFragmentInfo != null) {
            Fragment fragment = currentFragmentInfo.getFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer takes the first back press. After that, the current fragment gets a chance to
        // handle it, and the exit confirmation runs only when there is no fragment or the fragment
        // did not handle it.
        if (drawerLayout != null && drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            // 在返回上一个碎片之前将关闭侧滑菜单
        } else {
            BackPressHandler fragment = currentContentFragment();
            boolean consume = fragment == null || !fragment.onBackPressed();
            // 若为false则需要处理，处理之前做二次确认
            if (consume) {
                System.out.println("点击返回键……");
                onBackConfirm();
            }
        }
    }

    /**
     * Replaces whatever is in content_fragment_container with a new menu fragment, synchronously
     * and allowing state loss, and marks it not visible until the drawer opens. menuFragmentAdded
     * is set only on success, and toggleDrawer depends on it; failures are only logged.
     */
    private void addMenuFragment(Bundle arguments, String tag) {
        Log.d(TAG, "addMenuFragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            StaticRefHolder.cache.mark("addMenuFragment");
            SlideMenuFirstFragment fragment = new SlideMenuFirstFragment();
            fragment.setArguments(arguments);
            fragmentManager.beginTransaction().replace(IdRes.content_fragment_container, fragment, tag).commitNowAllowingStateLoss();
            fragment.setUserVisibleHint(false);
            fragmentManager.executePendingTransactions();
            menuFragmentAdded = true;
        } catch (Exception e) {
            TLog.e(TAG, "addMenuFragment error", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        GlideCacheHelper.clearMemory();
        current = null;
        try {
            // Release failures are logged so the remaining teardown steps still run.
            FragmentFactory.getInstance().release();
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        if (currentFragmentRef != null) {
            currentFragmentRef = null;
        }
        clearAdvertisementFlags();
        GameSettingScene.sendSetting(null);
        if (foregroundListener != null) {
            AppStatusManager.getInstance(this).removeListener(foregroundListener);
        }
    }

    /**
     * Removes every stored key that starts with ADVERTISEMENT_START_APP_; null keys are skipped.
     */
    private void clearAdvertisementFlags() {
        List<String> allKeys = ConfigStore.getInstance().getAllKeys();
        for (String key : allKeys) {
            if (key == null) {
                continue;
            }
            if (key.startsWith("ADVERTISEMENT_START_APP_")) {
                ConfigStore.getInstance().removeSync(key);
            }
        }
    }

    /**
     * Runs on the pool from changeFragment. It reports stats for the first function whose buttonId
     * matches the clicked tab; when none matches, nothing is reported.
     */
    private void notifyFragmentFunction(int buttonId) {
        if (functionList != null && functionList.size() > 0) {
            for (JumpAction jumpAction : (List<JumpAction>) functionList) {
                if (((HomePageFunction) jumpAction).buttonId == buttonId) {
                    HomePageFunction function = (HomePageFunction) jumpAction;
                    StatsReporter.reportEventAsync(function.eventId + 97, function.modId);
                    StatsReporter.reportTabClick("90001", "400", function.name, function.buttonId);
                    break;
                }
            }
        }
    }

    /**
     * Gather games use the gather-specific tip handling; other games pass the current role, which
     * may be null.
     */
    private void dealMessageTip2() {
        if (GameManager.isGatherGame()) {
            MessageTipManager.getInstance().dealMessageTipForGatherGame();
        } else {
            Role role = AccountMgr.getInstance().getCurrentRole();
            MessageTipManager.getInstance().dealMessageTip(role);
        }
    }


    /**
     * Red-point observer callback; like onPrivilegeRefresh, it refreshes only the tab bar badges.
     */
    private Unit onTabBarRefresh() {
        TabBarIconPresenter.refreshRedPoints(tabGroup);
        return null;
    }

    private Unit onPrivilegeRefresh() {
        TabBarIconPresenter.refreshRedPoints(tabGroup);
        return null;
    }

    private void registerRedPoints() {
        // Both managers are observed with this activity as owner; the tab red points are requested
        // right after the first observer is registered.
        RedPointManager.INSTANCE.observe(this, this::onTabBarRefresh);
        RedPointManager.INSTANCE.requestRedPoints();
        PrivilegeSetRedManager.INSTANCE.observe(this, this::onPrivilegeRefresh);
    }

    /**
     * Error callback for the notify-history request; errors are ignored.
     */
    private static Unit noopResult(ErrorInfo result) {
        return null;
    }

    /**
     * 创建Home下面的tabbar并选中默认tab
     */
    private void createHomeTabs() {
        TLog.d(TAG, "createHomeTabsAndSelectDefaultTab");
        // Old tips are cleared first so badges from the previous game do not stay on reused
        // buttons.
        TabBarIconPresenter.clearAllTips(this, tabGroup);
        GameItem gameItem = GameManager.getInstance().getCGameItem();

        if (gameItem != null) {
            FragmentManager fm = getSupportFragmentManager();
            // The factory needs the fragment manager before bar functions or fragments can be
            // created for this game.
            FragmentFactory.getInstance().init(fm);
            StaticRefHolder.cache.mark("MainActivity.ON_GAME_SELECT_CHANGED 1.2");
            // 设置底部按钮的文字和icon
            functionList = FragmentFactory.getBarFunctions(gameItem.f_gameId);
            if (functionList.size() > 0) {
                tabBarPresenter.bindTabs(tabGroup, functionList, gameItem);

                StaticRefHolder.cache.mark("MainActivity.ON_GAME_SELECT_CHANGED 2.1");
                // The bar is shown only when the game has a menu and more than one function;
                // otherwise it stays hidden and the home fragment is shown directly.
                if (gameItem.f_menu && functionList.size() > 1) {
                    tabGroup.setVisibility(View.VISIBLE);

                    // Restores the tab that was checked before recreation, as long as it is a
                    // visible RadioButton. setChecked on a button that is already checked does not
                    // fire the check listener, so in that case selectTab is called directly.
                    // restoreHomeState is posted so it runs after the fragment change.
                    View checkView = findViewById(checkedTabId);
                    if (checkedTabId > 0 && null != checkView && checkView.getVisibility() == View.VISIBLE && checkView instanceof RadioButton) {
                        RadioButton checkedTabButton = (RadioButton) checkView;
                        if (checkedTabButton.isChecked()) {
                            selectTab(checkedTabId);
                        } else {
                            checkedTabButton.setChecked(true);
                        }
                        checkedTabId = 0;
                        mainHandler.post(this::restoreHomeState);
                        return;
                    }
                    // Default tab: the home button. If the game has no bound role, the first
                    // non-default function's button, when it exists, is checked instead.
                    int tabId = IdRes.home_fragment;
                    RadioButton tabView = (RadioButton) findViewById(tabId);
                    if (tabView != null) {
                        if (!RoleManager.getInstance().isGameBindRole(gameItem.f_gameId)) {
                            int buttonId = FragmentFactory.getInstance().getFirstNonDefaultButtonId(gameItem.f_gameId);
                            if (buttonId > 0) {
                                RadioButton target = (RadioButton) tabGroup.findViewWithTag(buttonId);
                                if (target != null) {
                                    tabId = target.getId();
                                    tabView = target;
                                }
                            }
                        }
                        // Same rule as above: an already checked button would not fire the
                        // listener, so it is selected directly.
                        if (tabView.isChecked()) {
                            selectTab(tabId);
                        } else {
                            tabView.setChecked(true);
                        }
                    }
                } else {
                    tabGroup.setVisibility(View.GONE);
                    // 隐藏tab，直接显示主页
                    selectTab(IdRes.home_fragment);
                }
            }
        } else {
            TLog.e(TAG, "========= CGameItem is null =========");
        }
    }

    /**
     * Starts the GIF icon of the checked button and rewinds and stops all the others. For
     * new-common games, it also sets the status bar mode from the button's child index, then
     * selects the tab with any pending sub tab.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        TLog.i(TAG, "checkTab checkedId:" + checkedId + ";" + this.pendingSubTab);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                Drawable[] drawables = radioButton.getCompoundDrawables();
                for (Drawable compoundDrawable : drawables) {
                    if (compoundDrawable instanceof pl.droidsonroids.gif.GifDrawable) {
                        pl.droidsonroids.gif.GifDrawable gifDrawable = (pl.droidsonroids.gif.GifDrawable) compoundDrawable;
                        if (radioButton.getId() == checkedId) {
                            gifDrawable.start();
                        } else {
                            gifDrawable.seekTo(0);
                            gifDrawable.stop();
                        }
                    }
                }
                if (GameManager.isNewCommon() && radioButton.getId() == checkedId) {
                    setStatusBarDark(i);
                }
            }
        }

        if (TextUtils.isEmpty(pendingSubTab)) {
            selectTab(checkedId);
        } else {
            String subTab = pendingSubTab;
            pendingSubTab = "";
            selectTabView(checkedId, subTab);
        }
    }

    private void selectTab(int i) {
        selectTabView(i, "");
    }

    private void setStatusBarDark(int position) {
        // Index 0 passes false and every other position passes true.
        StatusBarUtil.setStatusBarMode(this, position != 0);
    }

    /**
     * Reloads the factory and rebinds the existing buttons for the new sub game without
     * reselecting a tab. An empty function list leaves the bar as it was.
     */
    private void onSubGameChanged() {
        FragmentFactory.getInstance().reload();
        functionList = FragmentFactory.getBarFunctions(GameRegistry.getCurrentGameId());
        if (functionList.isEmpty()) {
            TLog.e(TAG, "onSubGameChanged mBarFuncList is empty");
            return;
        }
        tabBarPresenter.bindTabs(tabGroup, functionList, GameManager.getInstance().getCGameItem());
        updateAdForTab();
    }

    private void onGameSelectChanged() {
        StaticRefHolder.cache.mark("MainActivity.ON_GAME_SELECT_CHANGED");
        GameItem gameItem = GameManager.getInstance().getCGameItem();
        ThreadPool.runAsync(() -> updateGameItem(gameItem));
        // Cleared before the rebuild. Role updates issued after this point pass false to
        // ComplexRoleManager; the async update above may run either before or after this line.
        firstLoad = false;
        createHomeTabs();
        ThreadPool.runAsyncDelayed((this::judgeMessageTip), 500L);
    }

    /**
     * The view must carry an Integer buttonId tag; ids without a tag, or with no view, are
     * ignored. The ad is updated before the fragment changes.
     */
    private void selectTabView(int i, final String subTab) {
        View target = findViewById(i);
        Integer buttonId = null != target ? (Integer) target.getTag() : null;
        if (buttonId == null) {
            return;
        }
        selectedTabView = target;
        updateAdForTab();

        reportFunctionClick(buttonId);
        changeFragment(buttonId, subTab);
    }

    private void reportFunctionClick(int buttonId) {
        // A user event is reported only when the function's params contain a non-empty
        // "needEvent".
        JumpAction jumpAction = (HomePageFunction) CollectionUtil.find(functionList, it -> matchButtonId(buttonId, (HomePageFunction) it));
        if (jumpAction != null && !TextUtils.isEmpty(jumpAction.param.optString("needEvent"))) {
            ReportRepo.INSTANCE.reportUserEvent(new HashMap<String, Object>() {{
                put("buttonId", buttonId);
            }});
        }
    }

    /**
     * The factory creates or shows the fragment for the button. Exceptions and a null result stop
     * here, before stats, the guide or the current reference are touched. The default sub tab
     * event is posted 100 ms later.
     */
    private void changeFragment(int buttonId, String subTab) {
        Fragment fragment = null;
        try {
            fragment = FragmentFactory.getInstance().changeFragment(buttonId, this, subTab);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "error", e);
        }
        TLog.d(TAG, "changeCurrentFragment finalFragmentId=" + buttonId);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof HomePageFragmentV2) {
            showSlideGuideDialog();
        }

        ThreadPool.runAsync(() -> notifyFragmentFunction(buttonId));
        if (fragment instanceof BaseContentFragment) {
            // Only BaseContentFragment instances become the current reference; other fragments
            // leave the previous reference in place.
            currentFragmentRef = new WeakReference((BaseContentFragment) fragment);
        }
        ThreadPool.runAsyncDelayed(() -> openDefaultTab(subTab) ,100);
    }

    /**
     * Converts the time elapsed since the KEY_UPDATE_DELAY timestamp to seconds and splits it with
     * DateUtil.splitElapsed. While the first component is below 3, the update counts as delayed.
     * After that, the key is removed, and a missing key also returns false.
     */
    private boolean isUpdateDelayed() {
        if (ConfigStore.getInstance().contains("KEY_UPDATE_DELAY")) {
            long currentTime = System.currentTimeMillis();
            long saveTime = ConfigStore.getInstance().getLong("KEY_UPDATE_DELAY");
            long timeSpan = currentTime - saveTime;
            timeSpan /= 1000;
            long[] times = DateUtil.splitElapsed(timeSpan);
            if (times[0] < 3) {
                return true;
            } else {
                ConfigStore.getInstance().removeSync("KEY_UPDATE_DELAY");
            }
        }
        return false;
    }

    private void checkAppUpdate() {
        // When Shiply updates are enabled, they fully replace the legacy update check below.
        if (ShiplyUpdateManager.isShiplyUpdateEnabled()) {
            TLog.i(TAG, "use shiply update, auto check update");
            ShiplyUpdateManager.autoCheckUpdate(this, AccountManager.getUserId(), shiplyUpdateTask);
            return;
        }

        // The legacy check runs unless KEY_NEEDUPDATE is stored as false.
        boolean isNeedUpdate = ConfigStore.getInstance().getBooleanOrDefault("KEY_NEEDUPDATE", true);
        if (isNeedUpdate) {
            UpdateManager.requestUpdate("MainActivity", response -> handleUpdateResponse(response), error -> noopUpdateResult((ErrorInfo) error));
        }
    }

    private Unit handleUpdateResponse(Object response) {
        Log.d(TAG, "checkUpdate:" + response);
        if (!(response instanceof JSONObject)) {
            return null;
        }

        JSONObject jsonObject = (JSONObject) response;
        boolean update = jsonObject.optBoolean("update");
        if (update) {
            String apkURL = jsonObject.optString("apkURL");
            boolean force = jsonObject.optBoolean("force");
            // A non-forced update is downloaded silently on Wi-Fi when the apk is not fully
            // downloaded and the user delayed it. For example, force false, no download record and
            // delayed gives a silent download. A forced update, or one already downloaded, shows
            // the dialog instead.
            if (!force && (!DownloadDbHelper.getInstance().isFinished(apkURL) || !ApkDownloader.isApkDownloaded(apkURL)) && isUpdateDelayed()) {
                // 如果是延迟升级，只下载不提醒
                UpdateManager manager = new UpdateManager();
                manager.setApkMd5(jsonObject.optString("md5"));
                manager.autoDownloadOnWifi(apkURL);
            } else {
                UpdateManager manager = new UpdateManager(this);
                manager.setForceUpdate(force);
                manager.setUpdateMode(1);
                manager.setApkMd5(jsonObject.optString("md5"));
                String clientVersion = jsonObject.optString("clientVersion");
                manager.showUpdateDialog(jsonObject.optString("content"), apkURL, clientVersion);
                StatsReporter.reportEvent20006(clientVersion);
            }
        }
        return null;
    }

    private static Unit noopUpdateResult(ErrorInfo result) {
        return null;
    }

    private void onUserInfoResult(int errCode, int errSubCode, String errMsg, JSONObject data, Object r) {
        if (errCode == 0 && errSubCode == 0) {
            // The UI refresh is posted only on success and only while the activity is not
            // destroyed.
            if (!isDestroyed_()) {
                runOnUiThread(new UserInfoRefreshTask(this));
            }
        }
    }

    private void initLoginData() {
        try {
            LoginStateManager.startWxTokenRefresh();
        } catch (Exception e) {
            TLog.e(TAG, "", e);
        }
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long roleId = 0;
        if (currentRole != null) {
            roleId = currentRole.f_roleId;
        }
        // The flag is keyed by role id and set before the request is sent, so chat groups are
        // fetched once per role even if the request fails. A role id of 0 skips the fetch.
        if (!ConfigStore.getInstance().getBoolean("HAVE_GOT_CHAT_GROUP_" + roleId) && roleId > 0L) {
            ConfigStore.getInstance().putBooleanSync("HAVE_GOT_CHAT_GROUP_" + roleId, true);
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            ChatGroupsScene groupsScene = new ChatGroupsScene(roleId, gameItem != null ? gameItem.f_gameId : 0);
            SceneCenter.getInstance().sendWithPriority(groupsScene);
        }

        long uin = AccountManager.getUserIdAsLong();
        // The flag is keyed by account and set even when there is no current game, in which case
        // no friend, stranger or blacklist request is sent.
        if (!ConfigStore.getInstance().getBoolean("HAVE_GOT_FRINED_DATA_" + uin)) {
            ConfigStore.getInstance().putBooleanSync("HAVE_GOT_FRINED_DATA_" + uin, true);
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (null != gameItem) {
                FriendListScene friendListScene = new FriendListScene(gameItem.f_gameId);
                SceneCenter.getInstance().sendWithPriority(friendListScene);
                StrangersScene strangersScene = new StrangersScene(gameItem.f_gameId);
                SceneCenter.getInstance().sendWithPriority(strangersScene);
                GetBlacklistScene blacklistScene = new GetBlacklistScene(gameItem.f_gameId);
                SceneCenter.getInstance().sendWithPriority(blacklistScene);
            }
        }
        requestGameInfo();
        // 论坛信息
        GameCircleScene circleScene = new GameCircleScene();
        SceneCenter.getInstance().sendWithPriority(circleScene);
        // 用户配置信息
        UserConfigScene userConfigScene = new UserConfigScene();
        SceneCenter.getInstance().sendWithPriority(userConfigScene);
        // 初始化表情消息发送配置
        MemeConfigManager.initMemeConfigFromSetting();
    }

    private void updateGameItem(GameItem gameItem) {
        updateGatherRoles(gameItem);
    }

    /**
     * For CF-type gather games, the argument is ignored and every sub game's roles are refreshed;
     * otherwise only the given game is refreshed.
     */
    private void updateGatherRoles(GameItem gameItem) {
        if (GameManager.isCFTypeGatherGame()) {
            List<GameItem> subGameItems = GameManager.getInstance().getGatherSubGameItems();
            if (subGameItems != null && subGameItems.size() > 0) {
                for (GameItem subGameItem : subGameItems) {
                    if (subGameItem != null) {
                        updateGameRoles(subGameItem);
                    }
                }
            }
        } else if (gameItem != null) {
            updateGameRoles(gameItem);
        }
    }

    /**
     * Chat-enabled games refresh through ComplexRoleManager, and game 10012 also sends a
     * GetRolesScene first. Games with only the role flag run GetRolesScene directly; games with
     * neither flag are skipped.
     */
    private void updateGameRoles(GameItem gameItem) {
        if (gameItem != null) {
            Log.d(TAG, "updateGameRoles item.f_chat=:" + gameItem.f_chat);
            if (gameItem.f_chat) {
                if (gameItem.f_gameId == 10012) {
                    GetRolesScene rolesScene = new GetRolesScene(gameItem.f_gameId, gameItem.f_gameName);
                    SceneCenter.getInstance().sendWithPriority(rolesScene);
                }
                ComplexRoleManager.getInstance().updateRoles(gameItem.f_gameId, firstLoad, true, null);
            } else if (gameItem.f_role) {
                new GetRolesScene(gameItem.f_gameId, gameItem.f_gameName).doScene();
            }
        }
    }

    /**
     * Refreshes roles for every gather sub game id that resolves to a GameItem; any exception is
     * only logged.
     */
    private void updateSubGameRoles() {
        try {
            List<Integer> subGameIds = GameManager.getInstance().getGatherSubGameIds();
            if (subGameIds != null && !subGameIds.isEmpty()) {
                for (Integer subGameId : subGameIds) {
                    GameItem gameItem = GameManager.getInstance().getGameItemById(subGameId);
                    if (gameItem != null) {
                        updateGameRoles(gameItem);
                    }
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, "updateSubGameRoles error", e);
        }
    }

    private void requestUserInfo() {
        long uin = AccountManager.getUserIdAsLong();
        // Skipped when there is no logged-in user id; game id 0 is sent when there is no current
        // game.
        if (uin <= 0) {
            return;
        }
        int gameId = 0;
        GameItem currentGameItem = GameManager.getInstance().getCGameItem();
        if (currentGameItem != null) {
            gameId = currentGameItem.f_gameId;
        }
        GetUserInfo getUserInfo = new GetUserInfo(uin, gameId);
        getUserInfo.setCallback((error, code, msg, data, userRef) -> onUserInfoResult(error, code, msg, data, userRef));
        getUserInfo.doScene();
    }

    private void requestGameInfo() {
        int gameId = 0;
        GameItem gi = AccountMgr.getInstance().getCurrentGameInfo();
        if (gi != null) {
            gameId = gi.f_gameId;
        }
        // Gather games take the id from GameRegistry instead of the current game info.
        if (GameManager.isGatherGame()) {
            gameId = GameRegistry.getCurrentGameId();
        }
        OfficialAccountsScene ofs = new OfficialAccountsScene(AccountManager.getUserId(), gameId);
        SceneCenter.getInstance().sendWithPriority(ofs);
    }

    @Override
    public void onResume() {
        StaticRefHolder.cache.mark("MainActivity.onResume start");
        super.onResume();
        resumed = true;
        current = this;
        SchemeHandler.handlePendingJump(this);
        // a speed widget tap that opened the app: its recharge, mall or coupon page
        PendingWidgetAction widgetAction = SpeedRechargeWidgetRepository.INSTANCE.popPendingAction(this);
        if (widgetAction != null && !TextUtils.isEmpty(widgetAction.getMallJumpUrl())) {
            WebViewActivity.openUrl(this, widgetAction.getMallJumpUrl());
        }
        // The idle handler runs once when the main queue first goes idle after resume, because
        // onIdle returns false.
        Looper.myQueue().addIdleHandler(MainActivity::onIdle);
        popTaskManager.resume();
        EventCenter.getInstance().postEventWithData(EventId.ON_APP_RESUMED, null);
        MessageRepo.reset();
        // The notify history is fetched after MessageRepo.reset; onSessionTip posts the session
        // tab tip only when there are counts.
        MessageRepo.getNotifyHistory((data) -> onSessionTip((MessageRepo.NotifyCounts) data), (error) -> noopResult((ErrorInfo) error));
    }

    /**
     * Marks the end of resume rendering in the timing cache. Returning false removes this handler
     * from the queue after one run.
     */
    private static boolean onIdle() {
        StaticRefHolder.cache.mark("onresumerenderend");
        StaticRefHolder.cache.startMeasure();
        StaticRefHolder.cache.stopMeasure();
        return false;
    }

    private static Unit onSessionTip(MessageRepo.NotifyCounts data) {
        boolean hasNotify = data != null && data.hasCounts();
        if (hasNotify) {
            // Posting ADD_TIP_ON_SESSION_TAB makes onEvent refresh the tab red points.
            EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_SESSION_TAB, null);
        }
        return null;
    }

    @Override
    protected void onPause() {
        // The home state is captured before super.onPause, and exceptions thrown by super are
        // logged instead of crashing.
        BackPressHandler contentFragment = currentContentFragment();
        if (contentFragment instanceof HomePageBaseFragment) {
            savedHomeState = ((HomePageBaseFragment) contentFragment).createArgs();
        }
        try {
            super.onPause();
        } catch (Exception e) {
            Log.i(TAG, "MainActivity Pause , but some exception :" + e);
        }
        resumed = false;
        EventCenter.getInstance().postEventWithData(EventId.ON_APP_PAUSED, null);
    }

    @Override
    protected void onStop() {
        // Pop-ups are paused before the activity stops and resume again in onResume.
        popTaskManager.pause();
        super.onStop();
    }

    @Override
    protected void onPlatformAccountSwitch() {
        Log.d(TAG, "onPlatformAccountSwitch");
        reloadMainPage();
    }

    @Override
    protected void onPlatformAccountSwitchLogin() {
        // Only the fragments are cleared here; reloading the page is left to
        // onPlatformAccountSwitch or the events.
        clearFragmentTabs();
    }

    /**
     * Set by addMenuFragment after a successful commit; toggleDrawer opens the drawer only when
     * this is true.
     */
    private boolean menuFragmentAdded = false;

    /**
     * Returns null when no fragment has the "first_menu" tag or the cast fails.
     */
    private SlideMenuFirstFragment findMenuFragment() {
        try {
            FragmentManager manager = getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag("first_menu");
            return (SlideMenuFirstFragment) fragment;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes every attached fragment, including the drawer menu, in one synchronous commit;
     * commit exceptions are ignored. An empty list returns early.
     */
    private void clearFragmentTabs() {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> currentFragments = manager.getFragments();
        TLog.d(TAG, "clearFragmentManagerTabs, currentFragments: " + currentFragments);
        if (currentFragments.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        Objects.requireNonNull(transaction);
        CollectionUtil.forEach(currentFragments, it -> transaction.remove((Fragment) it));
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
        }
        TLog.d(TAG, "after clearFragmentManagerTabs: " + manager.getFragments());
    }

    private void selectTabByIndex(int index, String subTab) {
        // Resolves the button id by name. For example, index 2 looks up "content_fragment_2". An
        // id of 0, meaning there is no such id, does nothing.
        int id = getResources().getIdentifier("content_fragment_" + index, "id", getPackageName());
        if (id != 0) {
            RadioButton tabButton = findViewById(id);
            // An already checked button will not fire the listener, so it is selected directly;
            // otherwise the sub tab is queued and the button is checked. The drawer is closed in
            // both cases.
            if (tabButton.isChecked()) {
                selectTabView(id, subTab);
            } else {
                pendingSubTab = subTab;
                tabButton.setChecked(true);
            }
            closeDrawer();
        }
    }

    /**
     * Uses the position of the first function with the given type. Type 0, or no match, falls back
     * to index 0. The position is then mapped to a button through the content_fragment_<index>
     * naming.
     */
    public void selectTabByType(int type, String subTab) {
        int index = 0;
        for (int i = 0; type != 0 && i < functionList.size(); i++) {
            if (((HomePageFunction) functionList.get(i)).type == type) {
                index = i;
                break;
            }
        }
        selectTabByIndex(index, subTab);
    }

    /**
     * Called by a web tab when its title bar switches between the navigation menu (shown) and the
     * back icon; the state is kept for the tab that is on screen.
     */
    public void setWebTitleBarShown(boolean shown) {
        webTitleBarShown = shown;
    }

    public void setSlideEnabled(boolean enable) {
        if (drawerLayout != null) {
            TLog.d(TAG, "setSlideEnable:" + enable);
            // Locking closed also stops swipe-open, while the drawer stays available when
            // unlocked.
            drawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerVisible(GravityCompat.START);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void reinitMainPage() {
        initAfterLaunch();
    }

    private void scheduleUpdateCheck() {
        // The update check runs 2 seconds after onCreate.
        ThreadPool.runAsyncDelayed(() -> checkAppUpdate(), 2000L);
    }

    /**
     * Tries, in order, buttonId from params, the function's own buttonId, then type, then index.
     * optInt returns 0 for a missing index, so a function without any of these selects index 0.
     */
    private void handleHomeFunction(Object funObj) {
        if (funObj instanceof HomePageFunction) {
            HomePageFunction jumpAction = (HomePageFunction) funObj;
            String subTabNameByPush = jumpAction.param.optString("subTabName");
            int buttonId = jumpAction.param.optInt("buttonId");
            if (buttonId <= 0) {
                buttonId = jumpAction.buttonId;
            }
            if (buttonId > 0) {
                clickTabById(buttonId, subTabNameByPush);
            } else {
                int type = jumpAction.param.optInt("type");
                if (type != 0) {
                    selectTabByType(type, subTabNameByPush);
                } else {
                    int index = jumpAction.param.optInt("index");
                    if (index > -1) {
                        selectTabByIndex(index, subTabNameByPush);
                    }
                }
            }
        }
    }

    /**
     * Each kind of chat session is merged only when its stored flag is true; the elapsed time is
     * logged.
     */
    private void mergeChatSessions() {
        ThreadPool.runAsync(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (ConfigStore.getInstance().getBooleanOrDefault("MERGE_PRIVATE_CHAT_SESSION", false)) {
                    SessionMgr.getInstance().mergePrivateChatSession();
                }
                if (ConfigStore.getInstance().getBooleanOrDefault("MERGE_CHATROOM_SESSION", false)) {
                    SessionMgr.getInstance().mergeChatRoomSession();
                }
                if (ConfigStore.getInstance().getBooleanOrDefault("MERGE_CUSTOMGROUP_SESSION", false)) {
                    SessionMgr.getInstance().mergeCustomGroupSession();
                }
                TLog.d(TAG, "dealChatSessions:" + (System.currentTimeMillis() - currentTime));
            }
        });
    }

    /**
     * Runs only while the home fragment is current and state is saved. It restores the state,
     * replays any cached activity result once and clears both, so the result is never delivered
     * twice.
     */
    private void restoreHomeState() {
        BackPressHandler contentFragment = currentContentFragment();
        if (contentFragment instanceof HomePageBaseFragment && savedHomeState != null) {
            HomePageBaseFragment hpbFragment = (HomePageBaseFragment) contentFragment;
            hpbFragment.restoreState(savedHomeState);
            if (resultData != null) {
                hpbFragment.onFragmentResult(savedHomeState, resultRequestCode, resultResultCode, resultData);
            }
            savedHomeState = null;
            resultData = null;
        }
    }

    private void judgeMessageTip() {
        dealMessageTip2();
        MessageTipManager.getInstance().judgeNewMoment();
    }

    private static void openDefaultTab(String subTabName) {
        // The sub tab name is posted even when empty; listeners receive it as is.
        EventCenter.getInstance().postEventWithData(EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN, subTabName);
    }

    private boolean resumed = false;
    /**
     * True until the first onGameSelectChanged and passed to ComplexRoleManager.updateRoles.
     */
    private boolean firstLoad = true;

    // 记录每天启动应用的时间
    private void recordStartAppTime() {
        if (!GameManager.isDNFIP()) {
            // 只针对地下城
            return;
        }
        // Keys are "<name>_<userId>"; the width 1 in %1s does not pad. The first-time flag is true
        // when the stored date differs from today, and today's date is then saved.
        String todayTime = ConfigStore.getInstance().getString(String.format("%1s_%2s", "TODAY_STARTAPP_TIME", AccountManager.getUserId()));
        String todayNative = DateUtil.getToday();
        if (!todayNative.equals(todayTime)) {
            ConfigStore.getInstance().putBooleanSync(String.format("%1s_%2s", "TODAY_STARTAPP_FIRST_TIME", AccountManager.getUserId()), true);
        } else {
            ConfigStore.getInstance().putBooleanSync(String.format("%1s_%2s", "TODAY_STARTAPP_FIRST_TIME", AccountManager.getUserId()), false);
        }
        ConfigStore.getInstance().putStringSync(String.format("%1s_%2s", "TODAY_STARTAPP_TIME", AccountManager.getUserId()), todayNative);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Closes the launch span and disables the monitor only on the first focus change.
        if (!focusLaunchReported) {
            focusLaunchReported = true;
            // 统计冷启耗时信息
            GHAppLaunchMonitor.endSpan("t2");
            GHAppLaunchMonitor.finishLaunch();
            GHAppLaunchMonitor.disable();
            StaticRefHolder.cache.mark("MainActivity.onWindowFocusChanged");
            TLog.d("AppLaunch", "onWindowFocusChanged");
        }
    }

    private void showMenuGuideAt(int top) {
        // Skipped once the shared guide flag is set, and always for gather games. Game 1003 takes
        // its title, content and button text from the main_menu_guide strings.
        if (ConfigStore.getInstance().getBooleanOrDefault("SLIDER_MENU_GUIDE_SHOW_FLAG", false) || GameManager.isGatherGame()) {
            return;
        }
        String title = "角色切换";
        String content;
        String submitText;
        if (GameRegistry.getCurrentGameId() == 1003) {
            title = getString(ResourceIdsI.main_menu_guide_title);
            content = getString(ResourceIdsI.main_menu_guide_content);
            submitText = getString(ResourceIdsI.main_menu_guide_submit_text);
        } else {
            content = getString(ResourceIdsI.menu_guide_content);
            submitText = getString(ResourceIdsI.position);
        }
        DialogHelper.showMenuGuide(this, DialogHelper.SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_MENU, 0, top, title, content, submitText, MainActivity::saveMenuGuideShown);
    }

    private void showSlideGuide() {
        // Shown 108 dp from the top when the drawer is fully open.
        showMenuGuideAt(DensityUtils.dpToPx(getBaseContext(), 108));
    }

    private void showSlideGuideDialog() {
        if (ConfigStore.getInstance().getBooleanOrDefault("SLIDER_MENU_GUIDE_SHOW_FLAG", false)) {
            return;
        }
        if (GameManager.isGatherGame()) {
            return;
        }
        int index = 0;
        int top = DensityUtils.dpToPx(getBaseContext(), 45);
        // Shown at index 0, 45 dp from the top, when a HomePageFragmentV2 becomes current.
        DialogHelper.showSlideGuide(this, DialogHelper.SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_MAIN, index, top, MainActivity::saveSlideGuideShown);
    }

    /**
     * This callback and saveMenuGuideShown write the same flag, so either guide being shown
     * suppresses both.
     */
    private static void saveSlideGuideShown(int a, boolean isShowing) {
        ConfigStore.getInstance().putBooleanSync("SLIDER_MENU_GUIDE_SHOW_FLAG", isShowing);
    }

    private static void saveMenuGuideShown(int a, boolean isShowing) {
        ConfigStore.getInstance().putBooleanSync("SLIDER_MENU_GUIDE_SHOW_FLAG", isShowing);
    }

    public void exitApp() {
        MainThreadHandler.getHandler().removeMessages(1);
        DirManager.clearCache();
        finish();
    }

    /**
     * Two unhandled back presses within 2 seconds exit: the first sets exitPending and starts
     * exitResetRunnable, and the second calls exitApp.
     */
    private void onBackConfirm() {
        if (exitPending) {
            exitApp();
        } else {
            exitPending = true;
            mainHandler.postDelayed(exitResetRunnable, 2000L);
            showToast("再次点击退出");
        }
    }

    private Runnable exitResetRunnable = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };

    public RadioGroup getTabGroup() {
        return tabGroup;
    }

    public TabBarIconPresenter getTabBarPresenter() {
        return tabBarPresenter;
    }

    /**
     * Every check change, user taps as well as setChecked calls, goes through onTabChecked.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            onTabChecked(radioGroup, i);
        }
    };

    /**
     * Opens the drawer only after the menu fragment exists, then refreshes it and marks the
     * opening as coming from this toggle for the source report.
     */
    public void toggleDrawer() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                if (menuFragmentAdded) {
                    drawerLayout.openDrawer(GravityCompat.START);
                    SlideMenuFirstFragment firstFragment = findMenuFragment();
                    if (firstFragment != null) {
                        firstFragment.reload();
                    }
                    openedFromDrawer = true;
                }
            }
        }
    }
}
