/*
 * Singleton ActivityLifecycleDispatcher that forwards each activity-created event to its listeners
 * and then makes sure AppStatusManager exists and is initialised for that activity's application.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.os.Bundle;

public class AppLifecycleManager extends ActivityLifecycleDispatcher{
    private static volatile AppLifecycleManager instance;

    // forbid
    private AppLifecycleManager() {
    }

    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleManager.class) {
                if (instance == null) {
                    instance = new AppLifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners are notified before init runs; init executes at most once, so later creations only
     * fetch the singleton.
     */
    @Override
    void dispatchActivityCreated(Activity activity, Bundle bundle) {
        super.dispatchActivityCreated(activity, bundle);
        AppStatusManager appStatusManager = AppStatusManager.getInstance(activity);
        appStatusManager.init(activity.getApplication());
    }
}
