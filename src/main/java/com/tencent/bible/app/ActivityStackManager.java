/*
 * Keeps the app's live activities in the order they were created, from the application's activity
 * lifecycle callbacks (registered on first use; an activity asked about before then is added when it
 * is seen).
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Only creation and destruction change the list; the other lifecycle callbacks are empty.
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Volatile, so the double-checked read outside the lock sees a fully set-up manager.
     */
    private static volatile ActivityStackManager instance;

    private final List<Activity> stack = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    // The manager is assigned to instance only after its callbacks are registered,
                    // so no caller gets a manager that is not yet listening.
                    ActivityStackManager manager = new ActivityStackManager();
                    // With a null context, or an application context that is not an Application,
                    // no callbacks are registered; the list then grows only through
                    // getInstance(activity) calls and is never trimmed.
                    Context app = context == null ? null : context.getApplicationContext();
                    if (app instanceof Application) {
                        ((Application) app).registerActivityLifecycleCallbacks(manager);
                    }
                    instance = manager;
                }
            }
        }
        // This runs on every call, not just the first, so an activity created before registration
        // is still recorded when it calls in.
        if (context instanceof Activity) {
            instance.add((Activity) context);
        }
        return instance;
    }

    private synchronized void add(Activity activity) {
        // Destroyed activities and ones already listed are skipped, so each live activity appears
        // once.
        if (!activity.isDestroyed() && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    /** A snapshot of the live activities, oldest first. */
    public synchronized List<Activity> getActivities() {
        // A copy, so callers can iterate over it while callbacks change the list.
        return new ArrayList<>(stack);
    }

    public synchronized int size() {
        return stack.size();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
