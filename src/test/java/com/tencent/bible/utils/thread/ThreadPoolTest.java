/*
 * Checks that a job submitted to ThreadPool runs off the main thread, and that a runnable it hands
 * to runOnUiThread waits in the main looper's queue until the test drains it. The job's result
 * comes back through the returned future.
 */
package com.tencent.bible.utils.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Work handed to the pool runs on a pool thread, and what it posts back runs on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadPoolTest {

    @Test
    public void jobRunsInBackgroundAndReturnsToMainThread() throws Exception {
        // Starts true, so the later assertion fails unless the job really ran and recorded false.
        final AtomicBoolean ranOnMain = new AtomicBoolean(true);
        final AtomicBoolean backOnMain = new AtomicBoolean(false);
        Future<Integer> future = ThreadPool.getInstance().submit(new ThreadPool.Job<Integer>() {
            @Override
            public Integer run(ThreadPool.JobContext jc) {
                ranOnMain.set(ThreadPool.isMainThread());
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backOnMain.set(ThreadPool.isMainThread());
                    }
                });
                return 6 * 7;
            }
        });

        // The job's 6 * 7 = 42 comes back through the future; get throws a timeout if the job
        // takes over five seconds.
        assertEquals(Integer.valueOf(42), future.get(5, TimeUnit.SECONDS));
        assertFalse(ranOnMain.get());
        // The posted runnable is still queued, so the flag keeps its initial false.
        assertFalse(backOnMain.get());
        // Idling runs the queued runnable on the main thread, which sets the flag to true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backOnMain.get());
    }
}
