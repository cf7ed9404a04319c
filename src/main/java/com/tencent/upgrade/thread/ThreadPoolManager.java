/*
 * Runs background tasks on two separate pools owned by a lazily created singleton, so work given
 * to executePrimary never queues behind work given to executeSecondary. Both pools name their
 * threads from one shared counter.
 */
package com.tencent.upgrade.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    private static ExecutorService primaryExecutor;
    private static ExecutorService secondaryExecutor;

    private static volatile ThreadPoolManager 					   instance;

    private static Handler       mainHandler = new Handler(Looper.getMainLooper());
    private AtomicInteger		 threadCounter;

    private ThreadPoolManager() {
        threadCounter = new AtomicInteger(0);
        primaryExecutor = createExecutor();
        secondaryExecutor = createExecutor();
    }

    private ThreadPoolExecutor createExecutor() {
        // With a core size of 0 and an unbounded queue, each pool runs at most one thread, because
        // extra threads start only when the queue refuses a task; an idle thread ends after 30
        // seconds.
        return new ThreadPoolExecutor(0, 5, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread th = new Thread(r, nextThreadName());
                return th;
            }
        });
    }

    public synchronized static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    private String nextThreadName() {
        // The counter is shared by both pools, so names run Shiply_Upgrade_0, Shiply_Upgrade_1 and
        // so on across them.
        return "Shiply_Upgrade_" + (threadCounter.getAndIncrement());
    }

    public void executePrimary(Runnable run) {
        primaryExecutor.execute(run);
    }

    public void executeSecondary(Runnable run) {
        secondaryExecutor.execute(run);
    }
}
