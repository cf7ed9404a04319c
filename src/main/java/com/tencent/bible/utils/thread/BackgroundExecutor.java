/*
 * Hands out an Executor that runs commands on ThreadPool's default pool.
 */
package com.tencent.bible.utils.thread;

import java.util.concurrent.Executor;

public class BackgroundExecutor {
    private static final Executor EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            ThreadPool.execute(command);
        }
    };

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
