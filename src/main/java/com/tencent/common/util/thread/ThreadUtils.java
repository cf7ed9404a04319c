package com.tencent.common.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread: at once when already there, else posted to the main looper.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
