// Stand-in for RDelivery remote config (com.tencent.rdelivery.dependencyimpl): log dependency writing to logcat.
package com.tencent.rdelivery.dependencyimpl;

import android.util.Log;

import com.tencent.rdelivery.dependency.AbsLog;

public class e_2 extends AbsLog {
    @Override
    public void b(String tag, Level level, String msg) {
        c(tag, level, msg, null);
    }

    @Override
    public void c(String tag, Level level, String msg, Throwable e) {
        int priority;
        switch (level) {
            case VERBOSE: priority = Log.VERBOSE; break;
            case DEBUG: priority = Log.DEBUG; break;
            case INFO: priority = Log.INFO; break;
            case WARN: priority = Log.WARN; break;
            default: priority = Log.ERROR; break;
        }
        Log.println(priority, tag == null ? "RDelivery" : tag, e == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(e));
    }
}
