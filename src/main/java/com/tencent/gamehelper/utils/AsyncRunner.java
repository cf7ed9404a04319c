/*
 * Runs a caller-supplied computation on ThreadPool and hands its result to a ResultCallback. A
 * ValueProducer carries an input fixed at construction and turns it into a result, while a
 * SupplierTask computes its result from nothing. The ForActivity methods deliver the callback on
 * the UI thread. They go through the given Activity when one is passed, or through
 * MainThreadHandler otherwise, and drop the callback when the Activity is no longer valid. The
 * delayed variants wait before running the work and again before the callback, with both waits
 * scheduled through ThreadPool; produce and supply are their zero-delay forms.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;

/**
 * The utils of run the task async or get the result.
 */
public class AsyncRunner
{
    /**
     * callback
     */
    public static interface ResultCallback
    {
        /**
         * run
         * @param result the producer result
         */
        void run(Object result);
    }

    /** 
     * get result func
     */
    public static abstract class ValueProducer
    {
        /**
         * the input value
         */
        private Object value = null;
        /**
         * init with value
         * @param value input value
         */
        public ValueProducer(Object value)
        {
            // Kept until the job runs and then passed back to produce, so a producer can be built
            // once with its input and handed to any of the runner methods.
            this.value = value;
        }
        /**
         * produce the value
         * @param value the input value
         * @return the result
         */
        public abstract Object produce(Object value);
    }

    /** 
     * do job
     */
    public static abstract class SupplierTask
    {
        /**
         * run the job
         * @return the job result
         */
        public abstract Object run();
    }

    /**
     * post job to thread pool 
     * @param activity the ui
     * @param producer the ValueProducer
     * @param callback the ResultCallback
     */
    public static void produceForActivity(final Activity activity, final ValueProducer producer, final ResultCallback callback){
        //async get the result 
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so produce must not touch views; its argument is the
                // input given to the constructor.
                final Object result = producer.produce(producer.value);
                //go back to ui thread 
                Runnable uiAction = new Runnable() {
                    @Override
                    public void run() {
                        //run the callback
                        callback.run(result);
                    }
                };
                //post result callback to ui thread 
                if (activity != null) {
                    // Checked on the pool thread only after the work has finished, so an Activity
                    // that became invalid while the job ran gets no callback and the result is
                    // discarded.
                    if (ViewUtils.isActivityInvalid(activity)) {
                        return;
                    } else {
                        // runOnUiThread runs the callback at once if this is already the UI
                        // thread, and otherwise queues it there.
                        activity.runOnUiThread(uiAction);
                    }
                } else {
                    // With no Activity there is no lifecycle to check, so the callback is always
                    // posted to the main thread.
                    MainThreadHandler.getInstance().post(uiAction);
                }
            }
        });
    }

    /**
     * post job to thread pool 
     * @param activity the ui
     * @param task the task producer
     * @param callback the callback
     */
    public static void supplyForActivity(final Activity activity, final SupplierTask task, final ResultCallback callback){
        // run job in thread pool
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Same flow as produceForActivity, except the task takes no input.
                final Object result = task.run();
                //go back to ui thread
                Runnable uiAction = new Runnable() {
                    @Override
                    public void run() {
                        //do callback
                        callback.run(result);
                    }
                };
                //post callback to ui thread 
                if (activity != null) {
                    if (ViewUtils.isActivityInvalid(activity)) {
                        return;
                    } else {
                        activity.runOnUiThread(uiAction);
                    }
                } else {
                    MainThreadHandler.getInstance().post(uiAction);
                }
            }
        });
    }

    /**
     * put task post to thread pool with the delay time
     * @param producer the task
     * @param delay the millis to take a delay from thread pool
     * @param callback the callback 
     * @param postDelay the delay time to do final callback
     */
    public static void produceDelayed(final ValueProducer producer, long delay, final ResultCallback callback, final long postDelay){
        // Two waits in sequence: delay passes before the work starts, and postDelay passes after
        // it ends and before the callback. For example, delay 100 and postDelay 50 put the
        // callback at least 150 ms plus the work time after the call.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback is scheduled through ThreadPool.postDelayed rather than an Activity
                // or MainThreadHandler, so this code does not itself switch to the UI thread and
                // does no validity check.
                final Object result = producer.produce(producer.value);
                //go back to thread with with delay time
                ThreadPool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //do the callback
                        callback.run(result);
                    }
                }, postDelay); 
            }
        }, delay);
    }

    /**
     * post job to thread pool
     * @param producer the task
     * @param callback the callback
     */
    public static void produce(final ValueProducer producer, final ResultCallback callback){
        // Zero delays on both sides; the callback still goes through ThreadPool.postDelayed, not
        // to the UI thread as in produceForActivity.
        produceDelayed(producer, 0, callback, 0);
    }

    /**
     * put task post to thread pool with the delay time
     * @param task the task
     * @param delay the millis to take a delay from thread pool
     * @param callback the callback 
     * @param postDelay the delay time to do final callback
     */
    public static void supplyDelayed(final SupplierTask task, long delay, final ResultCallback callback, long postDelay){
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // Mirrors produceDelayed for a task that needs no input.
                final Object result = task.run();
                //go back to thread with with delay time
                ThreadPool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //do the callback
                        callback.run(result);
                    }
                }, postDelay);
            }
        }, delay);
    }
    /**
     * put task post to thread pool 
     * @param task the task
     * @param callback the callback
     */
    public static void supply(final SupplierTask task, ResultCallback callback){
        // Zero-delay form of supplyDelayed.
        supplyDelayed(task, 0, callback, 0);
    }

    // The names other callers use.
    public static void runProducer(ValueProducer producer, ResultCallback callback) { produce(producer, callback); }
    public static void runSupplier(SupplierTask task, ResultCallback callback) { supply(task, callback); }
    public static void runProducerOnUi(Activity activity, ValueProducer producer, ResultCallback callback) { produceForActivity(activity, producer, callback); }
    public static void runSupplierOnUi(Activity activity, SupplierTask task, ResultCallback callback) { supplyForActivity(activity, task, callback); }
}
