// Stand-in for the Bugly crash SDK (com.tencent.feedback.eup.CrashReport): keeps the report fields and hands Java crashes
// to the app's crash listener before the previous handler runs; nothing is uploaded.
package com.tencent.feedback.eup;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new ConcurrentHashMap<>();
    private static volatile String userId, deviceId, deviceModel, appChannel, productVersion, appId;
    private static volatile boolean allThreadStack;
    private static volatile CrashStrategyBean strategy;
    private static volatile boolean installed;

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    public static void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void setProductVersion(Context context, String version) {
        productVersion = version;
    }

    /**
     * The anr flag is ignored and allThreadStack is never read, so no other threads' stacks are
     * collected, unlike Bugly.
     */
    public static void setAllThreadStackEnable(Context context, boolean crash, boolean anr) {
        allThreadStack = crash;
    }

    public static void putUserData(Context context, String key, String value) {
        if (key != null && value != null) {
            userData.put(key, value);
        }
    }

    public static String getUserData(String key) {
        return userData.get(key);
    }

    public static synchronized void initCrashReport(Context context, String id, boolean debug, CrashStrategyBean bean) {
        appId = id;
        com.tencent.bugly.common.utils.ContextUtil.setGlobalContext(context);
        strategy = bean;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                handle(error.getClass().getName(), error.getMessage(), stackOf(error), thread.getName());
            } catch (Throwable ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    /** Reports a caught error (category, type, message, stack) through the same listener as a crash. */
    public static void postException(int category, String errorType, String errorMsg, String stack, Map<String, String> extra) {
        // category only reaches the log and extra is dropped, unlike Bugly, which sends a posted
        // exception on to its server.
        Log.w(TAG, "postException " + category + " " + errorType + ": " + errorMsg);
        handle(errorType, errorMsg, stack, Thread.currentThread().getName());
    }

    private static void handle(String type, String msg, String stack, String threadName) {
        CrashStrategyBean bean = strategy;
        CrashHandleListener listener = bean == null ? null : bean.crashHandler;
        if (listener == null) {
            return;
        }
        int pid = Process.myPid();
        long now = System.currentTimeMillis();
        listener.onCrashHandleStart(false, type);
        String extra = listener.getCrashExtraMessage(false, type, msg, stack, pid, now);
        listener.onCrashSaving(false, type, msg, "", stack, pid, now, extra, threadName, null, userData.toString());
        listener.onCrashHandleEnd(false);
    }

    private static String stackOf(Throwable error) {
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
