/*
 * Runs a page's two loading steps in order on the caller's thread and delivers each result on the
 * UI thread through the owning Activity. The Activity is held weakly so a pending task does not
 * keep it alive. Subclasses supply the loads and callbacks, and start may be called only once.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/***
 * 页面加载/切换进出的时候进行加载的任务, 分两次加载
 */
public abstract class PageLoadingTask {

    // 执行第一次加载
    public abstract Object runFirstLoad(Object arg);

    // 一次加载完成
    public abstract void onFirstLoaded(Object result);

    // 执行第二次加载
    public abstract Object runSecondLoad(Object arg);

    // 第二次加载完成
    public abstract void onSecondLoaded(Object result);

    private WeakReference activityRef;
    private Object taskArg;
    private Object secondaryArg;
    private boolean started = false;
    private boolean enabled = false;

    public PageLoadingTask(@NonNull Activity activity, Object taskArg, Object secondaryArg) {
        this.activityRef = new WeakReference(activity);
        this.taskArg = taskArg;
        this.secondaryArg = secondaryArg;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void start() {
        if (started) {
            throw new RuntimeException("一个PageLoadingTask对象只能调用一次start方法");
        }
        started = true;

        // The Activity is fetched once, before the loads; if it has already been collected,
        // results from a non-main thread are dropped.
        Activity activity = (Activity) activityRef.get();
        // Both loads block the calling thread, one after the other.
        final Object firstResult = runFirstLoad(this.taskArg);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onFirstLoaded(firstResult);
        } else if (activity != null) {
            // 不是主线程那么切换成UI线程调用
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFirstLoaded(firstResult);
                }
            });
        }

        // 第二次加载
        final Object secondResult = runSecondLoad(this.secondaryArg);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onSecondLoaded(secondResult);
        } else if (activity != null) {
            // 不是主线程那么切换成UI线程调用
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSecondLoaded(secondResult);
                }
            });
        }
    }
}
