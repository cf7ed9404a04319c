// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.util.ThreadUtil): named worker threads.
package com.tencent.rdelivery.reshub.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtil {
    private static final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ResHub-worker");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, ExecutorService> named = new ConcurrentHashMap<>();

    private ThreadUtil() {
    }

    public static void runOnWorkerThread(String name, Runnable task) {
        worker.execute(task);
    }

    /** Runs task on the single thread named threadName (tasks of one name run in order). */
    public static void post(String group, String threadName, Runnable task) {
        String key = group + "-" + threadName;
        named.computeIfAbsent(key, k -> Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ResHub-" + k);
            t.setDaemon(true);
            return t;
        })).execute(task);
    }
}
