/*
 * Runs a task on the thread pool and hands its result to a callback on the main thread.
 */
package com.tencent.gamehelper.utils;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bible.utils.thread.ThreadPool;

public class AsyncHelper {

    public abstract static class Task<P, R> {
        /**
         * Fixed when the task is built and handed back to doInBackground by execute.
         */
        private final P param;

        public Task(P param) {
            this.param = param;
        }

        public abstract R doInBackground(P param);
    }

    public interface Callback<R> {
        void run(R result);
    }

    public static <P, R> void execute(final Task<P, R> task, final Callback<R> callback) {
        // Bound to the main looper, so the callback runs on the main thread whatever thread
        // execute is called from.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPool.runAsync(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; with a null callback the result is computed and then
                // dropped.
                final R result = task.doInBackground(task.param);
                if (callback != null) {
                    // The callback is posted, so it runs later even when execute was called on the
                    // main thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.run(result);
                        }
                    });
                }
            }
        });
    }
}
