/*
 * Posts runnables to a Handler that runs on either the given Looper or a handler thread borrowed
 * from TaskRunner, and hands both back to TaskRunner on quit.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.tools.utils.TaskRunner;

public class MonetCallbackHandler {
    private HandlerThread thread;
    private Handler handler;

    public MonetCallbackHandler(Looper looper) {
        // Only the null-looper path owns a thread. With a looper given, thread stays null and is
        // passed to recycleHandlerThread as null.
        if (looper == null) {
            this.thread = TaskRunner.getInstance().obtainHandlerThread("TVKPlayer[TVKMonetProcessorHandler]");
            this.handler = new Handler(this.thread.getLooper());
        } else {
            this.handler = new Handler(looper);
        }
    }

    public synchronized void post(@NonNull Runnable runnable) {
        // After quit the handler is null, so posts are silently dropped.
        if (handler == null) {
            return;
        }

        handler.post(runnable);
    }

    public synchronized void quit() {
        TaskRunner.getInstance().recycleHandlerThread(thread, handler);
        thread = null;
        handler = null;
    }
}
