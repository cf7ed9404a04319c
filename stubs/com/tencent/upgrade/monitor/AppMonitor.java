// Stand-in for Shiply upgrade (com.tencent.upgrade.monitor.AppMonitor): tells whether the app is in the foreground.
package com.tencent.upgrade.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppMonitor instance = new AppMonitor();

    public abstract static class ForegroundListener {
        public abstract void onAppEnter();

        public abstract void onAppExit();
    }

    private final CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;
    private boolean registered;

    public static AppMonitor getInstance() {
        return instance;
    }

    public synchronized void init(Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized boolean isInBackground() {
        return startedActivities <= 0;
    }

    public void addListener(ForegroundListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean entered;
        synchronized (this) {
            entered = startedActivities++ == 0;
        }
        if (entered) {
            for (ForegroundListener l : listeners) {
                l.onAppEnter();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean exited;
        synchronized (this) {
            startedActivities = Math.max(0, startedActivities - 1);
            exited = startedActivities == 0;
        }
        if (exited) {
            for (ForegroundListener l : listeners) {
                l.onAppExit();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
