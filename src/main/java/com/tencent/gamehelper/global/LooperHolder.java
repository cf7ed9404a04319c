/*
 * Starts two named background HandlerThreads once, when the class is first loaded, and hands out
 * their loopers.
 */
package com.tencent.gamehelper.global;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * 缓存多个公共线程的Looper
 */
public class LooperHolder {
    private static Looper netToolLooper;
    private static Looper chatMsgLooper;

    static {
        // Each thread is started before getLooper, which waits until its looper exists; nothing
        // quits these threads, so they last as long as the process.
        HandlerThread mHandlerThread = new HandlerThread("net_tool", 10);
        mHandlerThread.start();
        netToolLooper = mHandlerThread.getLooper();
        HandlerThread mHandlerThread2 = new HandlerThread("chatmsg", 10);
        mHandlerThread2.start();
        chatMsgLooper = mHandlerThread2.getLooper();
    }
    public static Looper getChatMsgLooper() {
        return chatMsgLooper;
    }
    public static Looper getNetToolLooper() {
        return netToolLooper;
    }

    /** The chat message thread's looper, under the name the message storage uses. */
    public static Looper getLooper() {
        return getChatMsgLooper();
    }
}
