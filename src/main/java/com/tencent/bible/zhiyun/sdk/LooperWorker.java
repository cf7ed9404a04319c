/*
 * Owns a HandlerThread and a Handler bound to its looper, and routes every message to the
 * Handler.Callback given at construction. The constructor starts the thread at once. getHandler
 * runs ensureStarted again, so a missing thread or handler is created before it is returned. When
 * useMessenger is set, a Messenger wrapping the handler is also built.
 */
package com.tencent.bible.zhiyun.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

class LooperWorker implements android.os.Handler.Callback {
    private HandlerThread thread; // 线程
    private Handler handler;
    private Messenger messenger;
    private String threadName;
    private int priority = 0;
    private Handler.Callback callback;
    private boolean useMessenger;

    /**
     * Defaults useMessenger to true and priority to 0.
     */
    public LooperWorker(final String threadName, final Handler.Callback callback) {
        this(threadName, true, callback);
    }

    public LooperWorker(final String threadName, final boolean useMessenger, final Handler.Callback callback) {
        this(threadName, useMessenger, 0, callback);
    }

    public LooperWorker(final String threadName, final boolean useMessenger, final int priority, final Handler.Callback callback) {
        this.setThreadName(threadName);
        this.setUseMessenger(useMessenger);
        this.setPriority(priority);
        this.setCallback(callback);
        this.ensureStarted();
    }

    private void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public Handler getHandler() {
        this.ensureStarted();
        return this.handler;
    }

    public String getThreadName() {
        return this.threadName;
    }

    public int getPriority() {
        return priority;
    }

    public void setCallback(final android.os.Handler.Callback callback) {
        this.callback = callback;
    }

    protected void setUseMessenger(final boolean useMessenger) {
        this.useMessenger = useMessenger;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    /**
     * Synchronized so that concurrent getHandler calls cannot create two threads or two handlers.
     * It does nothing when the thread is alive and the handler, and the messenger if one is
     * required, already exist.
     */
    protected synchronized void ensureStarted() {
        if (thread == null || !thread.isAlive() || this.handler == null || (this.useMessenger && this.messenger == null)) {
            if (this.thread == null) {
                this.thread = new HandlerThread(this.getThreadName(), this.getPriority());
            }

            if (!this.thread.isAlive()) {
                this.thread.start();
            }

            if (thread.isAlive()) {
                // getLooper blocks until the started thread has prepared its looper, so the
                // handler is bound to a running loop.
                this.handler = new Handler(this.thread.getLooper(), this);
            }

            if (this.useMessenger && this.handler != null) {
                this.messenger = new Messenger(this.handler);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (callback != null)
            return callback.handleMessage(message);

        return false;
    }
}
