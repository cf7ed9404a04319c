/*
 * Tracks whether the application is in the foreground or background and notifies registered
 * AppStatusListener objects when that status changes. The singleton is built from a Context, and
 * its constructor runs init once. init queries this process's importance, seeds the
 * started-activity count and the status, and then registers for activity lifecycle and memory-trim
 * callbacks. After that, onActivityStarted, onActivityStopped and onTrimMemory adjust the shared
 * startedActivityCount and pass a status to updateAppStatus. updateAppStatus notifies a snapshot
 * of the listeners only when the stored value actually changes.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.bible.utils.log.Logger2;
import com.tencent.hook.MATIHookConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppStatusManager implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface AppStatusListener {
        void onAppForeground();

        void onAppBackground();
    }

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile AppStatusManager instance;
    // Started activity count
    private AtomicInteger startedActivityCount = new AtomicInteger(1);
    // Foreground or background.
    // 0: unknown; 1: foreground; 2: background
    private int appStatus = 0;
    // 是否处于初始化状态
    private boolean initializing = false;
    // 是否已经初始化
    private AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Guarded by its own monitor in add, remove and snapshot; duplicates are kept, so a listener
     * added twice is notified twice per change.
     */
    private ArrayList<AppStatusListener> listeners = new ArrayList();

    /**
     * Copies the list under the lock so callbacks run without holding it, and listeners may add or
     * remove listeners while being notified; returns null rather than an empty array when none are
     * registered, which is why both dispatch methods test for null.
     */
    private Object[] snapshotListeners() {
        Object [] snapshot = null;
        synchronized(listeners) {
            if (listeners.size() > 0) {
                snapshot = listeners.toArray();
            }
        }
        return snapshot;
    }

    // forbid
    private AppStatusManager(Context context) {
        Application application = (Application) context.getApplicationContext();
        init(application);
    }

    private void dispatchForeground() {
        Object [] snapshot = snapshotListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i ++) {
                AppStatusListener listener = (AppStatusListener)snapshot[i];
                listener.onAppForeground();
            }
        }
    }

    private void dispatchBackground() {
        Object [] snapshot = snapshotListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i ++) {
                AppStatusListener listener = (AppStatusListener)snapshot[i];
                listener.onAppBackground();
            }
        }
    }

    /**
     * Only the first caller's Context is used; later calls ignore their argument and return the
     * same instance.
     */
    public static AppStatusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppStatusManager.class) {
                if (instance == null) {
                    instance = new AppStatusManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Finds this process by pid in the list returned by
     * MATIHookConfig.invokeGetRunningAppProcesses and reports foreground only for
     * IMPORTANCE_FOREGROUND. Any Throwable, a null list or no entry for this pid all yield false,
     * so callers treat unknown as background.
     */
    private boolean isAppOnForeground(Context context) {
        try {
            final int myPid = android.os.Process.myPid();
            android.app.ActivityManager activityManager =
                    (android.app.ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
            List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = null;
            try {
                appProcesses = MATIHookConfig.invokeGetRunningAppProcesses(activityManager, "com.tencent.bible.app.AppStateManager.isCurrentAppOnForeground");
            } catch (Throwable e) {
                return false;
            }
            List<android.app.ActivityManager.RunningAppProcessInfo> finalList = new ArrayList<>();
            if (null != appProcesses) {
                for (android.app.ActivityManager.RunningAppProcessInfo info : appProcesses) {
                    if(info != null && info.pid == myPid) {
                        finalList.add(info);
                    }
                }
            }

            // the last entry of this process decides
            boolean foreground = false;
            // Each matching entry overwrites the result; for example, entries FOREGROUND then
            // SERVICE for the same pid give false.
            for (android.app.ActivityManager.RunningAppProcessInfo info : finalList) {
                if (info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foreground = true;
                } else {
                    foreground = false;
                }
            }
            return foreground;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Stores the new status and notifies listeners only when curStatus differs from the stored
     * value, so repeated reports of the same status notify nobody; it always logs the before and
     * after values.
     */
    private void updateAppStatus(int curStatus) {
        int preAppStatus = appStatus;
        int preStartedActivityCount = startedActivityCount.get();
        if (curStatus != appStatus) {
            appStatus = curStatus;
            if (isForeground()) {
                dispatchForeground();
            } else {
                dispatchBackground();
            }
        }
        Logger2.log("AppStatusManager", "updateAppStatus, preAppStatus:" + preAppStatus + ",curAppStatus: " + appStatus + ", preStartedActivityCount: " + preStartedActivityCount + ", curStartedActivityCount:" + startedActivityCount.get());
    }

    /**
     * compareAndSet lets the body run at most once, even though both the constructor and
     * AppLifecycleManager call it. A foreground query gives count 1 and status 1; otherwise count
     * 0 and status 2. Because appStatus starts at 0, this first update always counts as a change,
     * though from the constructor no listener can yet be registered.
     */
    public void init(Application application) {
        if (initialized.compareAndSet(false, true)) { // only init once
            // Try check whether app is currently in foreground at the 1st time.
            int curAppStatus = 0;
            if (isAppOnForeground(application)) {
                curAppStatus = 1;
                startedActivityCount.set(1);
            } else {
                curAppStatus = 2;
                startedActivityCount.set(0);
            }
            initializing = true;
            updateAppStatus(curAppStatus);
            Logger2.log("AppStatusManager", "int with appState: " + curAppStatus + ", startedActivityCount: " + startedActivityCount.get());

            // Registration comes after the status is seeded, so lifecycle events before this point
            // are never counted.
            application.registerActivityLifecycleCallbacks(this);
            application.registerComponentCallbacks(this);
        }
    }

    public boolean isForeground() {
        if (appStatus == 1) {
            return true;
        }
        else {
            return false;
        }
    }

    public void addListener(AppStatusListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first equal entry; a listener removed during a dispatch still receives that
     * dispatch, because it runs on a snapshot.
     */
    public void removeListener(AppStatusListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    /**
     * After the increment, a count below zero is lifted to 1, and any count of 1 or 2 reports
     * foreground. For example, a background init leaves 0; the first start makes 1 and switches
     * status to 1. After a foreground init (count 1), the first start makes 2 and repeats status
     * 1, which notifies nobody.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount.incrementAndGet();
        if (startedActivityCount.get() < 1){
            startedActivityCount.set(1);
        }
        Logger2.log("AppStatusManager", "onActivityStarted, startedActivityCount: " + startedActivityCount.get());
        if (startedActivityCount.get() <= 2) {
            updateAppStatus(1);
        }

        // The first start ends the initializing window, so later stops no longer re-query the
        // process list.
        if (initializing) {
            initializing = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Acts only when the decremented count reaches zero or below. While still initializing it
     * re-queries the system. For example, a background init (count 0) followed by a stop before
     * any start gives -1; a foreground answer then restores count 1 and status 1. Otherwise the
     * count is pinned at 0 and the status becomes 2.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        int curAppStatus = 0;
        startedActivityCount.decrementAndGet();
        Logger2.log("AppStatusManager", "onActivityStopped, startedActivityCount: " + startedActivityCount.get());
        if (startedActivityCount.get() <= 0) {
            boolean isForegroundOnInit = initializing && isAppOnForeground(activity.getApplicationContext());
            if (isForegroundOnInit) {
                curAppStatus = 1;
            } else {
                curAppStatus = 2;
            }
            if (curAppStatus == 1){
                startedActivityCount.set(1);
            } else {
                startedActivityCount.set(0);
            }
            updateAppStatus(curAppStatus);
        }

        if (initializing) {
            initializing = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Only TRIM_MEMORY_UI_HIDDEN and TRIM_MEMORY_BACKGROUND are treated as background; other
     * levels leave curAppStatus at 0 and do nothing. A background level also resets a positive
     * count to 0, so the next onActivityStarted makes it 1 and reports foreground again.
     */
    @Override
    public void onTrimMemory(int level) {
        int curAppStatus = 0;
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN: {
                // 表示原用户界面被隐藏，一般停留在后台
                curAppStatus = 2;
                break;
            }
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:{
                // 表示内存已经较低，系统准备开始根据LRU缓存来清理进程
                curAppStatus = 2;
                break;
            }
        }
        if (curAppStatus == 2) {
            if (startedActivityCount.get() > 0) {
                startedActivityCount.set(0);
            }
            Logger2.log("AppStatusManager", "onTrimMemory, appStatus: " + curAppStatus + ", level: " + level);
            updateAppStatus(curAppStatus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

    }
}
