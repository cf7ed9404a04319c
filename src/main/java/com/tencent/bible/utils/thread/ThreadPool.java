/*
 * The library's thread pool. An instance runs Jobs on its own worker threads, higher Priority first
 * and in submission order within a priority; each submitted job comes back as a Future that can be
 * cancelled and that the job polls through its JobContext. The static helpers run Runnables on the
 * default pool (the background forms) or on the main looper (the UI forms), at once or after a delay.
 */
package com.tencent.bible.utils.thread;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bible.utils.log.Logger2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ThreadPool {
    private static final String TAG = "ThreadPool";

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    /** A unit of work run on a pool thread; its result is handed back through the Future. */
    public interface Job<T> {
        T run(JobContext jc);
    }

    /** What a running job may ask of the pool. */
    public interface JobContext {
        boolean isCancelled();
    }

    /**
     * Never below 2, so a single-core device still gets 2 × 2 = 4 default threads, and an 8-core
     * device gets 16.
     */
    private static final int CPU_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors());
    /**
     * Created lazily by getDefault with double-checked locking. volatile makes the fully built
     * pool visible to other threads.
     */
    private static volatile ThreadPool defaultPool;
    private static volatile Handler mainHandler;

    private final ThreadPoolExecutor executor;
    /**
     * Increases on every submit. It breaks ties within a priority, so equal-priority jobs leave
     * the queue in submission order.
     */
    private final AtomicLong sequence = new AtomicLong();

    public ThreadPool() {
        this("bible-pool", CPU_COUNT * 2, CPU_COUNT * 2);
    }

    public ThreadPool(final String name, int coreSize, int maxSize) {
        // Core and max are both set to the larger size, at least 1, because over an unbounded
        // queue the executor never grows past its core size. For example, (2, 8) gives 8 threads.
        int threads = Math.max(1, Math.max(coreSize, maxSize));
        final AtomicInteger count = new AtomicInteger();
        // The priority queue orders only jobs that wait. A job handed straight to a newly started
        // thread runs at once, so priority matters only when all threads are busy. The queue
        // compares its elements, and only Worker objects are ever queued here.
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                        // Daemon threads do not keep the process alive. They are named name-1,
                        // name-2 and so on from the shared counter.
                        t.setDaemon(true);
                        return t;
                    }
                });
        // Idle threads, core ones included, end after 30 seconds, so an unused pool holds no
        // threads, and the next job starts a fresh one.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPool getDefault() {
        if (defaultPool == null) {
            synchronized (ThreadPool.class) {
                if (defaultPool == null) {
                    defaultPool = new ThreadPool();
                }
            }
        }
        return defaultPool;
    }

    public static ThreadPool getInstance() {
        return getDefault();
    }

    // ---- jobs

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, Priority.NORMAL);
    }

    public <T> Future<T> submit(Job<T> job, Priority priority) {
        // A null priority becomes NORMAL, so compareTo never meets null.
        Worker<T> worker = new Worker<T>(job, priority == null ? Priority.NORMAL : priority, sequence.incrementAndGet());
        executor.execute(worker);
        // The Worker itself is returned, so cancelling the Future sets the same flag the job reads
        // through its JobContext.
        return worker;
    }

    public <T> Future<T> submitWithPriority(Job<T> job, Priority priority) {
        return submit(job, priority);
    }

    public Future<Void> submit(final Runnable runnable, Priority priority) {
        return submit(new Job<Void>() {
            @Override
            public Void run(JobContext jc) {
                // The runnable never consults the JobContext, so cancel only stops it if it has
                // not started yet.
                runnable.run();
                return null;
            }
        }, priority);
    }

    /**
     * Already queued jobs still run, while later submits are rejected by the executor. getDefault
     * keeps returning the same instance, so shutting down the default pool makes every later
     * static background helper throw.
     */
    public void shutdown() {
        executor.shutdown();
    }

    /** One submitted job: it queues by priority, runs once, and is its own Future and JobContext. */
    private static final class Worker<T> implements Runnable, Comparable<Worker<?>>, Future<T>, JobContext, CancellableTask {
        private final Job<T> job;
        private final Priority priority;
        private final long seq;
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Set only by cancel. Once set, run skips the job, and get throws CancellationException.
         */
        private volatile boolean cancelled;
        private volatile T result;
        private volatile Throwable error;

        Worker(Job<T> job, Priority priority, long seq) {
            this.job = job;
            this.priority = priority;
            this.seq = seq;
        }

        @Override
        public void run() {
            try {
                // A job cancelled while queued still holds its queue slot but is dropped here
                // without running. A job already running is not interrupted; it stops only if it
                // polls isCancelled.
                if (!cancelled) {
                    result = job.run(this);
                }
            } catch (Throwable t) {
                // Stored so get can rethrow it wrapped in ExecutionException, and logged so the
                // failure is still recorded when nobody calls get.
                error = t;
                Logger2.e(TAG, "job failed: " + t, t);
            } finally {
                // Counting down in finally releases every waiter in get, whether the job ran,
                // failed or was skipped. If cancel already counted down, this does nothing more.
                done.countDown();
            }
        }

        @Override
        public int compareTo(Worker<?> other) {
            if (priority != other.priority) {
                // Reverse ordinal order puts the highest priority first. HIGH (2) against LOW (0)
                // gives 0 - 2 = -2, so HIGH sorts ahead.
                return other.priority.ordinal() - priority.ordinal();
            }
            // Within a priority, the lower sequence number, meaning the earlier submit, comes
            // first.
            return Long.compare(seq, other.seq);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Fails once the latch is released, by completion or an earlier cancel, so a finished
            // job cannot later be marked cancelled.
            if (done.getCount() == 0) {
                return false;
            }
            cancelled = true;
            // Releasing the latch lets get return at once with CancellationException, even while
            // the job body may still be running. Whatever the job later returns is never reported.
            done.countDown();
            return true;
        }

        @Override
        public void cancel() {
            cancel(false);
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0 || cancelled;
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            done.await();
            return report();
        }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            if (!done.await(timeout, unit)) {
                throw new TimeoutException();
            }
            return report();
        }

        private T report() throws ExecutionException {
            // Cancellation is checked before the error, so a job cancelled mid-run that then
            // throws still reports CancellationException.
            if (cancelled) {
                throw new CancellationException();
            }
            if (error != null) {
                throw new ExecutionException(error);
            }
            // A job that returns null, and every Runnable job, yields null here.
            return result;
        }
    }

    // ---- main looper

    private static Handler mainHandler() {
        // Built lazily with double-checked locking. Looper.getMainLooper works from any thread, so
        // the first caller may be a background thread.
        if (mainHandler == null) {
            synchronized (ThreadPool.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        // A thread without a looper has a null myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once when called on the main thread, else posts to the main looper. */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            // Runs synchronously inside the caller here, so its effects are visible as soon as
            // runOnUiThread returns.
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    /** Always posts to the main looper, so the runnable runs after the caller returns. */
    public static void post(Runnable runnable) {
        if (runnable != null) {
            mainHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // Negative delays are clamped to 0, which still posts instead of running in place.
            mainHandler().postDelayed(runnable, Math.max(0L, delayMillis));
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            // Removes only pending posts of this exact Runnable on the shared main handler. The
            // wrapper that executeDelayed posts is a different object, so passing the original
            // runnable does not cancel it.
            mainHandler().removeCallbacks(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) { postDelayed(runnable, delayMillis); }
    public static void runOnUiThread(Runnable runnable, long delayMillis) { postDelayed(runnable, delayMillis); }
    public static void runOnMainThread(Runnable runnable) { runOnUiThread(runnable); }
    public static void runOnMain(Runnable runnable) { runOnUiThread(runnable); }
    public static void runOnUIThread(Runnable runnable) { runOnUiThread(runnable); }
    public static void runUITask(Runnable runnable) { runOnUiThread(runnable); }
    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) { postDelayed(runnable, delayMillis); }
    public static void runOnUIThreadDelayed(Runnable runnable, long delayMillis) { postDelayed(runnable, delayMillis); }
    public static void runUiTaskDelayed(Runnable runnable, long delayMillis) { postDelayed(runnable, delayMillis); }
    public static void runDelayed(Runnable runnable, long delayMillis) { postDelayed(runnable, delayMillis); }
    /**
     * Unlike the other delayed forms around it, this one ends on the pool, not on the main thread.
     */
    public static void runAsyncDelayed(Runnable runnable, long delayMillis) { executeDelayed(runnable, delayMillis); }
    /**
     * Runs on the main looper, exactly like postDelayed.
     */
    public static void scheduleDelayed(Runnable runnable, long delayMillis) { postDelayed(runnable, delayMillis); }

    // ---- background

    public static void execute(Runnable runnable) {
        runWithPriority(runnable, Priority.NORMAL);
    }

    public static void runWithPriority(Runnable runnable, Priority priority) {
        if (runnable != null) {
            // The returned Future is dropped, so these static forms cannot be cancelled or
            // awaited, and a failure reaches only the log through Worker.run.
            getDefault().submit(runnable, priority);
        }
    }

    /** Waits on the main looper, then hands the runnable to the pool. */
    public static void executeDelayed(final Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        // Zero or negative delays skip the main looper and go straight to the pool.
        if (delayMillis <= 0) {
            execute(runnable);
            return;
        }
        // The main looper serves only as the timer. The wrapper just hands the runnable to the
        // pool, so the work itself never runs on the UI thread.
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(runnable);
            }
        }, delayMillis);
    }

    public static void runAsync(Runnable runnable) { execute(runnable); }
    public static void runBackground(Runnable runnable) { execute(runnable); }
    public static void runComputeTask(Runnable runnable) { execute(runnable); }
    public static void runInBackground(Runnable runnable) { execute(runnable); }
    public static void runInBackground(Runnable runnable, Priority priority) { runWithPriority(runnable, priority); }
    public static void runOnBackground(Runnable runnable) { execute(runnable); }
    public static void runOnBackgroundThread(Runnable runnable) { execute(runnable); }
    public static void runOnNonUIThread(Runnable runnable) { execute(runnable); }
    public static void runOnNonUIThread(Runnable runnable, Priority priority) { runWithPriority(runnable, priority); }
    public static void runOnNonUiThread(Runnable runnable) { execute(runnable); }
    public static void runOnWorkerThread(Runnable runnable) { execute(runnable); }
    public static void runTask(Runnable runnable) { execute(runnable); }
    public static void runOnBackgroundDelayed(Runnable runnable, long delayMillis) { executeDelayed(runnable, delayMillis); }
}
