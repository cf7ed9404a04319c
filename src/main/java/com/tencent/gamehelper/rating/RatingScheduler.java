/*
 * Delays the rating trigger by ten seconds on a single background scheduler thread, then posts to
 * the main thread, where RatingManager.triggerAtmosphere is called. Only one task is ever pending:
 * each scheduleRating cancels the previous one, and cancelPending drops it.
 */
package com.tencent.gamehelper.rating;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.gamehelper.global.AppContextHolder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 评分弹窗的延迟触发调度。
 * <p>
 * 延迟结束后在主线程发起 <code>UserTriggerAtmosphere</code> 请求。
 */
public class RatingScheduler {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RatingScheduler instance;

    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> pendingTask;
    private Handler mainHandler;

    private RatingScheduler() {
        mainHandler = new Handler(Looper.getMainLooper());
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public static RatingScheduler getInstance() {
        if (instance == null) {
            synchronized (RatingScheduler.class) {
                if (instance == null) {
                    instance = new RatingScheduler();
                }
            }
        }
        return instance;
    }

    private static void triggerRating(Activity activity, int belongType, long belongId) {
        Context context = activity;
        // A missing, finishing or destroyed activity is replaced by the application context before
        // the request is sent.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            context = AppContextHolder.getContext();
        }
        RatingManager.triggerAtmosphere(context, belongType, belongId);
    }

    private void dispatchOnMainThread(final Activity activity, final int belongType, final long belongId) {
        mainHandler.post(() -> triggerRating(activity, belongType, belongId));
    }

    /**
     * 登记一条待触发的评分提示。任一调用都会覆盖之前等待的任务，
     * 最近一次登记者定义"触发时的参考页面"。
     */
    public void scheduleRating(final Activity activity, final int belongType, final long belongId) {
        cancelPending();
        Runnable task = () -> dispatchOnMainThread(activity, belongType, belongId);
        // The future is kept so a later schedule or cancel can stop it; cancel(true) also
        // interrupts the task if it is already running.
        pendingTask = scheduler.schedule(task, 10000, TimeUnit.MILLISECONDS);
    }

    public void cancelPending() {
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }
}
