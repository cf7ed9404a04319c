/*
 * Registers app-wide activity and fragment lifecycle listeners with AppLifecycleManager, which
 * dispatches the lifecycle events of the app's activities to them.
 */
package com.tencent.bible.app;

public final class ActivityLifecycleManager {
    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void registerActivityCallbacks(ActivityLifecycleDispatcher.ActivityLifecycleListener listener) {
        AppLifecycleManager.getInstance().addActivityListener(listener);
    }

    public void registerFragmentCallbacks(ActivityLifecycleDispatcher.FragmentLifecycleListener listener) {
        AppLifecycleManager.getInstance().addFragmentListener(listener);
    }
}
