/*
 * The lifecycle listener types under the name LifecycleActivity and its trackers use; they are the
 * listeners of ActivityLifecycleDispatcher.
 */
package com.tencent.bible.app;

public final class LifecycleCallbacks {

    private LifecycleCallbacks() {
    }

    public interface ActivityLifecycleListener extends ActivityLifecycleDispatcher.ActivityLifecycleListener {
    }
}
