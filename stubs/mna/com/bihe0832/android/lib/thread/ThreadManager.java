// Stand-in for the MNA ZTSDK download kit's shaded helper library: ThreadManager (a pool of worker threads).
package mna.com.bihe0832.android.lib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    private ThreadManager() {
    }

    public static ThreadManager instance() {
        return INSTANCE;
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return pool.submit(task);
    }

    public void enqueueWorkThread(Runnable task) {
        pool.execute(task);
    }
}
