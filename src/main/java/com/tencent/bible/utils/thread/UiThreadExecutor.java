/*
 * An Executor that runs each command on the main looper, inline when the caller is already on it.
 */
package com.tencent.bible.utils.thread;

import java.util.concurrent.Executor;

public class UiThreadExecutor implements Executor {
    private static final UiThreadExecutor INSTANCE = new UiThreadExecutor();

    public static UiThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        ThreadPool.runOnUiThread(command);
    }
}
