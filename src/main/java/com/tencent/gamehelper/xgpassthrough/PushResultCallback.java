/*
 * Told when a push opened from a notification has been handled: needLaunchWelcome is true when
 * nothing was opened for it (the message was dropped or failed), so the app's start screen should
 * be shown instead.
 */
package com.tencent.gamehelper.xgpassthrough;

public interface PushResultCallback {
    void onPreFinish(boolean needLaunchWelcome);

    /** The name the push handler reports under. */
    default void onResult(boolean needLaunchWelcome) {
        onPreFinish(needLaunchWelcome);
    }
}
