/*
 * Wires the app's concrete activities, fragments, statistics and skin helpers into the base UI
 * layer. It registers anonymous UiDependencies implementations with UiConfigManager and lifecycle
 * listeners with AppLifecycleManager. Everything is static: install runs each register step once,
 * and after that the base layer calls back in rather than this class driving anything. Two static
 * maps keyed by Activity hold per-activity state, the lazily created left menu fragment and the
 * first-start-of-the-day flag, and both entries are dropped when that activity is destroyed.
 * Fragment visibility and first-screen timing become statistics events, reported from a background
 * thread or the main thread.
 */
package com.tencent.gamehelper.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.TravelRecord;
import com.tencent.bible.app.ActivityLifecycleDispatcher;
import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.app.AppLifecycleManager;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BundleJsonUtil;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.FlutterPageVisibility;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.SliderMenuLeftPopuFragment;
import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.role.components.RoleSwitchTextView;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.ui.information.CFIPInfoFragment;
import com.tencent.gamehelper.ui.information.InfoFragment;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.MainActivityFlutter;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.gamehelper.ui.main.ShellFragment;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.main.slide.SlideMenuScoreView;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.webview.NativeWebViewActivity;
import com.tencent.gamehelper.base.ui.UiConfigManager;
import com.tencent.gamehelper.base.ui.UiDependencies;
import com.tencent.skin.SkinThemeManager;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 基础 UI 系统注册桥接类
 * 
 * 将 App 层的 Activity 管理、WelcomeActivity、SliderMenu、皮肤等实现注册到 base 模块。
 */
public class BaseUiBridge {

    /**
     * Registered on the application context in registerLifecycleCallbacks, so it is not tied to
     * any one activity. On the logout action it finishes every tracked activity except
     * WelcomeActivity and LoginActivity, leaving only those two.
     */
    private static BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_tencent_game_tool_logout")) {
                ActivityTracker tracker = ActivityTracker.getInstance(context);
                tracker.finishActivitiesExcept(WelcomeActivity.class, LoginActivity.class);
            }
        }
    };

    /**
     * Maps each Activity to its SliderMenuLeftPopuFragment. Entries are created by
     * getLeftMenuFragment and removed in onActivityDestroyed, so one activity reuses the same menu
     * fragment for its whole life.
     */
    private static HashMap leftMenuFragments = new HashMap();
    /**
     * Maps an Activity to true when recordAppStart found it to be the day's first start; true is
     * the only value ever stored. The entry tells onActivityDestroyed to stop the timer started at
     * that moment.
     */
    private static HashMap activityStartFlags = new HashMap();

    /**
     * Returns the cached menu fragment for this activity, creating and caching one on the first
     * call. Keeping a single instance lets showLeftMenu check isAdded on the same fragment it may
     * already have shown.
     */
    private static SliderMenuLeftPopuFragment getLeftMenuFragment(Activity activity) {
        SliderMenuLeftPopuFragment fragment = (SliderMenuLeftPopuFragment) leftMenuFragments.get(activity);
        if (fragment == null) {
            fragment = new SliderMenuLeftPopuFragment();
            leftMenuFragments.put(activity, fragment);
        }
        return fragment;
    }

    /**
     * 安装所有 Base UI 配置
     *
     * @param context 上下文
     */
    public static void install(Context context) {
        // Each call registers the logout receiver again and adds another activity listener,
        // fragment listener and top-bar injector, so calling install more than once duplicates
        // those callbacks.
        registerLifecycleCallbacks(context);
        registerOnlineStatusProvider();
        registerMainActivityRule();
        registerWelcomeActivityRule();
        registerSlideMenuCallbacks();
        registerSkinCallbacks();
        registerRemarkProvider();
        registerExceptionHandler();
        registerRoleSwitchView(context);
    }

    private static void registerOnlineStatusProvider() {
        UiConfigManager.getInstance().setOnlineStatusProvider(new UiDependencies.OnlineStatusProvider() {
            @Override
            public String getOnlineStatusConfig() {
                // Read from SimpleProtocolFileCache on every call, not captured at registration
                // time.
                return SimpleProtocolFileCache.getInstance().getOnlineStatusConfig();
            }
        });
    }

    private static void registerWelcomeActivityRule() {
        UiDependencies.WelcomeActivityProvider rule = new UiDependencies.WelcomeActivityProvider() {
            @Override
            public Class getWelcomeActivityClass() {
                return WelcomeActivity.class;
            }

            @Override
            public boolean isWelcomeActivity(Activity activity) {
                return activity instanceof WelcomeActivity;
            }

            @Override
            public boolean isWelcomeLaunched(Context context) {
                // Answers from WelcomeActivity's static isLaunched flag; the context argument
                // plays no part.
                return WelcomeActivity.isLaunched;
            }
        };
        UiConfigManager.getInstance().setWelcomeActivityProvider(rule);
    }

    private static void registerLifecycleCallbacks(Context context) {
        context.getApplicationContext().registerReceiver(logoutReceiver,
                new IntentFilter("action_tencent_game_tool_logout"));
        ContextBridge.INSTANCE.init(context);

        // Pairs with recordAppStart: a resume may mark the activity as the day's first start, and
        // that same activity's destruction then stops the timer the marking started.
        AppLifecycleManager.getInstance().addActivityListener(
                new ActivityLifecycleDispatcher.ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Stops timer 20004 only for the activity whose resume started it. Both
                        // map entries are then cleared so destroyed activities are not held by the
                        // static maps.
                        if (wasStartRecorded(activity)) {
                            StatsReporter.stopTimer20004();
                        }
                        activityStartFlags.remove(activity);
                        leftMenuFragments.remove(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Until the privacy statement is agreed, resumes of WelcomeActivity and
                        // NativeWebViewActivity are skipped, so no start date is written and no
                        // timer starts. Any other activity is recorded regardless of the agreement
                        // state.
                        if ((activity instanceof WelcomeActivity
                                || activity instanceof NativeWebViewActivity)
                                && !PrivacyStatementHelper.agreed) {
                            return;
                        }
                        recordAppStart(activity);
                    }
                });

        // Pausing a fragment closes any open visible period by reporting false. Visibility
        // changes open or close a period, and view creation may report the app start time.
        AppLifecycleManager.getInstance().addFragmentListener(
                new ActivityLifecycleDispatcher.FragmentLifecycleAdapter() {
                    @Override
                    public void onFragmentDetached(Fragment fragment) {
                    }

                    @Override
                    public void onFragmentVisibilityChanged(Fragment fragment, boolean isVisible) {
                        reportFragmentVisibility(fragment, isVisible);
                    }

                    @Override
                    public void onFragmentPaused(Fragment fragment) {
                        reportFragmentVisibility(fragment, false);
                    }

                    @Override
                    public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
                        reportAppStartTime(fragment);
                    }
                });
    }

    private static void registerMainActivityRule() {
        UiConfigManager.getInstance().setMainActivityChecker(new UiDependencies.MainActivityChecker() {
            @Override
            public boolean isMainActivity(Activity activity) {
                // A null activity is never the main activity; MainActivityFlutter counts as main
                // alongside MainActivity.
                return activity != null && (MainActivity.class.isInstance(activity)
                        || MainActivityFlutter.class.isInstance(activity));
            }
        });
    }

    private static void registerRemarkProvider() {
        UiConfigManager.getInstance().setRemarkProvider(new UiDependencies.RemarkProvider() {
            @Override
            public String getRemarkByRoleId(long userId, String nickname) {
                // Role-id lookups pass null as the second argument to FriendContactCacheManager,
                // while user-id lookups pass an empty string.
                return FriendContactCacheManager.getInstance().getUserRemarkByRoleId(userId, null);
            }

            @Override
            public String getRemarkByUserId(long userId) {
                return FriendContactCacheManager.getInstance().getUserRemarkByUserId(userId, "");
            }
        });
    }

    private static void registerSkinCallbacks() {
        UiDependencies.SkinProvider skinCallbacks = new UiDependencies.SkinProvider() {
            @Override
            public void applyStatusBar(Activity activity) {
                StatusBarUtil.applyAltStatusBarMode(activity);
            }

            @Override
            public void applyTheme(Activity activity) {
                // The game-relative skin theme is applied only to activities still on the default
                // StyleRes.appTheme. An activity whose theme differs keeps it, and only a debug
                // line is logged.
                int defaultSkin = StyleRes.appTheme;
                SkinThemeManager.getInstance();
                if (defaultSkin == SkinThemeManager.getActivityTheme(activity)) {
                    activity.setTheme(SkinThemeManager.getInstance().getCurrentTheme());
                    TLog.d("SkinDependence", "设置相对游戏的主题：" + SkinThemeManager.getInstance().getCurrentTheme());
                } else {
                    TLog.d("SkinDependence", "单独设置的主题，暂不修改：" + activity.getLocalClassName());
                }
            }

            @Override
            public void setStatusBarMode(Activity activity, boolean isAltMode) {
                StatusBarUtil.setStatusBarMode(activity, isAltMode);
            }
        };
        UiConfigManager.getInstance().setSkinProvider(skinCallbacks);
    }

    private static void registerSlideMenuCallbacks() {
        UiDependencies.SlideMenuProvider slideMenuCallbacks = new UiDependencies.SlideMenuProvider() {
            @Override
            public void toggleDrawer(Activity activity) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).toggleDrawer();
                }
            }

            @Override
            public void showLeftMenu(FragmentActivity activity) {
                if (activity != null && activity instanceof MainActivity) {
                    FragmentActivity finalActivity = activity;
                    SliderMenuLeftPopuFragment menuFragment = getLeftMenuFragment(finalActivity);
                    // The menu is shown only when the cached fragment is not added, not being
                    // removed and not visible. Otherwise FragmentManager would be asked to add an
                    // instance it already holds, so that case only logs.
                    if (!menuFragment.isAdded()
                            && !menuFragment.isRemoving()
                            && !menuFragment.isVisible()) {
                        menuFragment.showMenu(finalActivity.getSupportFragmentManager(),
                                "base_left_slider");
                    } else {
                        TLog.d("slideMenuDependence", "showOutMenuLeftPopuFragment() do nothing");
                    }
                }
            }

            @Override
            public void hideLeftMenu(FragmentActivity activity) {
                if (activity != null && activity instanceof MainActivity) {
                    FragmentActivity finalActivity = activity;
                    // If no fragment was cached for this activity yet, getLeftMenuFragment creates
                    // one just so it can be dismissed.
                    getLeftMenuFragment(finalActivity).dismissMenu();
                }
            }

            @Override
            public int getRedPointCount(String type) {
                // The type argument does not affect the result. The count is 1 when either the
                // stored HAS_RED_POINT_TIPS flag (false when absent) or the score dot is set,
                // otherwise 0.
                boolean hasRedPoint = ConfigStore.getInstance().getBooleanOrDefault(
                        "HAS_RED_POINT_TIPS", false);
                boolean hasScoreDot = SlideMenuScoreView.shouldShowScoreDot();
                return (hasRedPoint || hasScoreDot) ? 1 : 0;
            }
        };
        UiConfigManager.getInstance().setSlideMenuProvider(slideMenuCallbacks);
    }

    private static void registerRoleSwitchView(Context context) {
        UiConfigManager.getInstance().addTopBarInjector(new UiDependencies.TopBarInjector() {
            @Override
            public void inject(View activityRootView) {
                // Runs for each root view the base layer passes in. When no view with
                // id_content_top_bar exists nothing is added, and the cast assumes that view is a
                // LinearLayout.
                LinearLayout topBar = (LinearLayout) activityRootView.findViewById(R.id.id_content_top_bar);
                if (topBar != null) {
                    // Appended as the top bar's last child at full width with id role_switch_tips.
                    // It starts GONE, so it takes no space until something else shows it.
                    RoleSwitchTextView roleSwitchView = new RoleSwitchTextView(activityRootView.getContext());
                    roleSwitchView.setId(R.id.role_switch_tips);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    topBar.addView(roleSwitchView, lp);
                    roleSwitchView.setVisibility(View.GONE);
                }
            }
        });
    }

    private static void registerExceptionHandler() {
        UiDependencies.ExceptionHandler exceptionHandler = new UiDependencies.ExceptionHandler() {
            @Override
            public boolean isEnabled(Activity activity) {
                // Enabled for every activity except WelcomeActivity.
                return !(activity instanceof WelcomeActivity);
            }

            @Override
            public void onException(RuntimeException exception, Activity activity) {
                // Rethrows the same exception unchanged, so an enabled activity's runtime
                // exception still propagates instead of being absorbed.
                throw exception;
            }
        };
        UiConfigManager.getInstance().setExceptionHandler(exceptionHandler);
    }

    /**
     * Returns the stored flag, or false when recordAppStart never marked this activity.
     */
    private static boolean wasStartRecorded(Activity activity) {
        if (activityStartFlags.containsKey(activity)) {
            return (Boolean) activityStartFlags.get(activity);
        }
        return false;
    }

    /**
     * 上报 Fragment 可见性统计
     */
    public static void reportFragmentVisibility(Fragment fragment, boolean visible) {
        // Only fragments implementing FlutterPageVisibility are tracked. The stored visible time is
        // read before any update; it is the start of the current visible period, with 0 meaning no
        // period is open.
        if (!(fragment instanceof FlutterPageVisibility)) {
            return;
        }
        FlutterPageVisibility tracker = (FlutterPageVisibility) fragment;
        long visibleTime = tracker.getOnUserVisibleTime();
        if (visible) {
            // Becoming visible stamps the start time and appends a page name to TravelRecord. For
            // a ShellFragment the name of its current inner fragment is used, falling back to the
            // shell's own name when there is none.
            tracker.setOnUserVisibleTime(System.currentTimeMillis());
            try {
                Fragment frag = fragment;
                String className = fragment.toString();
                if (frag instanceof ShellFragment) {
                    ShellFragment shellFragment = (ShellFragment) frag;
                    Fragment innerFragment = shellFragment.getContentFragment();
                    if (innerFragment != null) {
                        className = innerFragment.toString();
                    }
                }
                // Keeps the text before the first '{' of toString, so "InfoFragment{1a2b}" gives
                // "InfoFragment". With no '{', indexOf returns -1, substring throws, and the catch
                // drops the record silently.
                String simpleName = className.substring(0, className.indexOf('{'));
                TravelRecord.addRecord(simpleName);
            } catch (Exception ignored) {
            }
        }
        // Hiding closes a period only when one is open. Resetting the stored time to 0 first means
        // a second hide, such as onFragmentPaused after a visibility change, reports nothing.
        if (!visible && visibleTime > 0) {
            tracker.setOnUserVisibleTime(0L);
            ThreadPool.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        Properties params = new Properties();
                        // Uses the captured start time, not the tracker's now-zero value. The
                        // result is rounded up to whole seconds: 2500 ms gives 2 + 1 = 3, and 3000
                        // ms gives exactly 3. A duration of 0 or less omits the property.
                        long duration = System.currentTimeMillis() - visibleTime;
                        if (duration > 0) {
                            long durationSec = duration % 1000L == 0L
                                    ? duration / 1000L
                                    : duration / 1000L + 1L;
                            params.put("duration", durationSec);
                        }
                        Fragment frag = fragment;
                        String className = fragment.toString();
                        if (frag instanceof ShellFragment) {
                            ShellFragment shellFragment = (ShellFragment) frag;
                            Fragment innerFragment = shellFragment.getContentFragment();
                            if (innerFragment != null) {
                                className = innerFragment.toString();
                            }
                        }
                        // Same name derivation as the visible branch, but here a missing '{' makes
                        // the Throwable catch skip the whole event after printing the stack trace.
                        String simpleName = className.substring(0, className.indexOf('{'));
                        params.put("toUri", simpleName + "");
                        params.put("toExtras",
                                "" + BundleJsonUtil.bundleToJson(fragment.getArguments()));
                        if (fragment.getActivity() != null
                                && fragment.getActivity().getIntent() != null) {
                            // Class.toString yields "class " plus the qualified name, so cutting
                            // after the last '.' leaves the simple name. Activity fields are added
                            // only when the fragment has an activity with an intent; null or
                            // unconvertible extras give an empty string.
                            String activityName = fragment.getActivity().getClass().toString();
                            String activitySimple = activityName.substring(
                                    activityName.lastIndexOf(".") + 1);
                            params.put("activity", activitySimple);
                            Bundle extras = fragment.getActivity().getIntent().getExtras();
                            String extrasJson = "";
                            if (extras != null) {
                                JSONObject extrasJsonObj = BundleJsonUtil.bundleToJson(extras);
                                if (extrasJsonObj != null) {
                                    extrasJson = extrasJsonObj.toString();
                                }
                            }
                            params.put("activityExtras", extrasJson);
                        }
                        StatsReporter.reportEventWithProps("520", "22401", params);
                    } catch (Throwable exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    private static void reportAppStartTime(Fragment fragment) {
        // Only InfoFragment and CFIPInfoFragment trigger this, and only while a start time is set
        // and has not yet been reported.
        if ((fragment instanceof InfoFragment || fragment instanceof CFIPInfoFragment)
                && !MainApplication.isAppStartTimeReported
                && MainApplication.appStartTime != 0) {
            Runnable reportTask = new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because several fragments can schedule it
                    // before any task runs. Once one task sets the flag, the others skip.
                    if (!MainApplication.isAppStartTimeReported
                            && MainApplication.appStartTime != 0) {
                        MainApplication.isAppStartTimeReported = true;
                        // Measures from MainApplication.appStartTime to when the task runs: a
                        // start at 10000 ms and a run at 12500 ms reports 2500.
                        long duration = System.currentTimeMillis() - MainApplication.appStartTime;
                        Properties params = new Properties();
                        params.put("time", Long.valueOf(duration));
                        GameStat.reportEventWithProperties("1", "20013", params);
                    }
                }
            };
            // Posting to the fragment's view defers the measurement until that view's queue runs
            // the task. Without a view it falls back to ThreadPool.runOnMainThread.
            View rootView = fragment.getView();
            if (rootView != null) {
                rootView.post(reportTask);
            } else {
                ThreadPool.runOnMainThread(reportTask);
            }
        }
    }

    /**
     * 记录应用启动时间
     *
     * @param activity 当前 Activity
     */
    private static void recordAppStart(Activity activity) {
        // Compares today's date with the stored STARTAPP_TIME. Any mismatch, including a missing
        // value since equals on null is false, marks this activity as the day's first start and
        // starts timer 20004. The date is rewritten synchronously on every call, so later resumes
        // the same day match and do nothing.
        String savedDate = ConfigStore.getInstance().getString("STARTAPP_TIME");
        boolean firstLaunchToday = false;
        if (!DateUtil.getCurrentDate().equals(savedDate)) {
            activityStartFlags.put(activity, true);
            firstLaunchToday = true;
        }
        ConfigStore.getInstance().putStringSync("STARTAPP_TIME", DateUtil.getCurrentDate());
        if (firstLaunchToday) {
            StatsReporter.startTimer20004();
        }
    }
}
