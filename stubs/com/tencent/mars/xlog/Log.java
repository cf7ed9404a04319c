// Stand-in for Mars xlog (com.tencent.mars.xlog.Log): the log front; writes through the installed LogImp, or to
// android.util.Log when none is installed, dropping lines below the current level.
package com.tencent.mars.xlog;

import android.os.Looper;
import android.os.Process;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    /** A log writer. */
    public interface LogImp {
        void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        int getLogLevel();

        void setLevel(int level);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static final LogImp debugLog = new LogImp() {
        private volatile int level = LEVEL_VERBOSE;

        @Override public void logV(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { if (level <= LEVEL_VERBOSE) android.util.Log.v(tag, String.valueOf(log)); }
        @Override public void logI(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { if (level <= LEVEL_INFO) android.util.Log.i(tag, String.valueOf(log)); }
        @Override public void logD(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { if (level <= LEVEL_DEBUG) android.util.Log.d(tag, String.valueOf(log)); }
        @Override public void logW(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { if (level <= LEVEL_WARNING) android.util.Log.w(tag, String.valueOf(log)); }
        @Override public void logE(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { if (level <= LEVEL_ERROR) android.util.Log.e(tag, String.valueOf(log)); }
        @Override public void logF(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { if (level <= LEVEL_FATAL) android.util.Log.e(tag, String.valueOf(log)); }
        @Override public int getLogLevel() { return level; }
        @Override public void setLevel(int newLevel) { level = newLevel; }
        @Override public void appenderClose() { }
        @Override public void appenderFlush(boolean isSync) { }
    };

    private static volatile LogImp logImp = debugLog;

    public static void setLogImp(LogImp imp) {
        // Null puts the built-in android.util.Log writer back, so log calls still reach a writer.
        // Mars itself stores the null as given, and its front methods then drop every line.
        logImp = imp != null ? imp : debugLog;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void setLevel(int level, boolean jni) {
        logImp.setLevel(level);
    }

    public static int getLogLevel() {
        return logImp.getLogLevel();
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays) {
        if (logImp instanceof Xlog) {
            Xlog.appenderOpen(level, mode, cacheDir, logDir, nameprefix, cacheDays, "");
        }
    }

    public static void appenderClose() {
        logImp.appenderClose();
    }

    public static void appenderFlush(boolean isSync) {
        logImp.appenderFlush(isSync);
    }

    private static String format(String format, Object... obj) {
        if (format == null) {
            return "";
        }
        return obj == null || obj.length == 0 ? format : String.format(format, obj);
    }

    private static long mainTid() {
        return Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0;
    }

    public static void f(String tag, String msg) { f(tag, msg, (Object[]) null); }
    public static void e(String tag, String msg) { e(tag, msg, (Object[]) null); }
    public static void w(String tag, String msg) { w(tag, msg, (Object[]) null); }
    public static void i(String tag, String msg) { i(tag, msg, (Object[]) null); }
    public static void d(String tag, String msg) { d(tag, msg, (Object[]) null); }
    public static void v(String tag, String msg) { v(tag, msg, (Object[]) null); }

    /**
     * Mars's own front methods first check the writer's getLogLevel() against the line's level and
     * skip lower lines. This stub passes every line on and leaves the filtering to the writer. The
     * built-in writer filters by its level, but an installed LogImp gets every call.
     */
    public static void f(final String tag, final String format, final Object... obj) {
        logImp.logF(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), format(format, obj));
    }

    public static void e(final String tag, final String format, final Object... obj) {
        logImp.logE(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), format(format, obj));
    }

    public static void w(final String tag, final String format, final Object... obj) {
        logImp.logW(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), format(format, obj));
    }

    public static void i(final String tag, final String format, final Object... obj) {
        logImp.logI(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), format(format, obj));
    }

    public static void d(final String tag, final String format, final Object... obj) {
        logImp.logD(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), format(format, obj));
    }

    public static void v(final String tag, final String format, final Object... obj) {
        logImp.logV(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), format(format, obj));
    }

    public static void printErrStackTrace(String tag, Throwable tr, final String format, final Object... obj) {
        String log = format(format, obj);
        log += "  " + android.util.Log.getStackTraceString(tr);
        logImp.logE(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), log);
    }
}
