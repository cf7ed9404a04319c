/*
 * The library's log front: every call ends in one of five levels (v, d, i, w, e). Messages go to the
 * delegate the app sets with setLogDelegate, or to android.util.Log while none is set. The *Format
 * forms and the forms with extra arguments format the message with String.format first.
 */
package com.tencent.bible.utils.log;

import android.util.Log;

import java.util.IllegalFormatException;

public class Logger2 {
    /**
     * Used by the one-argument forms, and by print whenever a null tag reaches it.
     */
    private static final String DEFAULT_TAG = "Bible";

    /** Receives every message once the app has set it. */
    public interface LogDelegate {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    /**
     * volatile, so a delegate set on one thread is seen by every logging thread without locking.
     * Setting it back to null returns output to android.util.Log.
     */
    private static volatile LogDelegate delegate;

    public static void setLogDelegate(LogDelegate logDelegate) {
        delegate = logDelegate;
    }

    // ---- levels

    public static void v(String tag, String msg) { print(Log.VERBOSE, tag, msg, null); }
    /**
     * With a Throwable, print appends the stack trace to the message after a newline, so a
     * delegate receives it as plain text, not as a separate argument.
     */
    public static void v(String tag, String msg, Throwable t) { print(Log.VERBOSE, tag, msg, t); }
    public static void d(String tag, String msg) { print(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, String msg, Throwable t) { print(Log.DEBUG, tag, msg, t); }
    /**
     * Java prefers fixed-arity overloads, so d(tag, msg) picks the plain form and d(tag, msg,
     * throwable) picks the Throwable form. Only calls with other extra arguments come here to be
     * formatted.
     */
    public static void d(String tag, String fmt, Object... args) { print(Log.DEBUG, tag, format(fmt, args), null); }
    public static void i(String tag, String msg) { print(Log.INFO, tag, msg, null); }
    public static void i(String tag, String msg, Throwable t) { print(Log.INFO, tag, msg, t); }
    public static void i(String tag, String fmt, Object... args) { print(Log.INFO, tag, format(fmt, args), null); }
    public static void w(String tag, String msg) { print(Log.WARN, tag, msg, null); }
    public static void w(String tag, String msg, Throwable t) { print(Log.WARN, tag, msg, t); }
    public static void w(String tag, String fmt, Object... args) { print(Log.WARN, tag, format(fmt, args), null); }
    public static void e(String tag, String msg) { print(Log.ERROR, tag, msg, null); }
    public static void e(String tag, String msg, Throwable t) { print(Log.ERROR, tag, msg, t); }
    public static void e(String tag, String fmt, Object... args) { print(Log.ERROR, tag, format(fmt, args), null); }

    // ---- long names

    public static void verbose(String tag, String msg) { v(tag, msg); }
    public static void debug(String msg) { d(DEFAULT_TAG, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void debug(String tag, String msg, Throwable t) { d(tag, msg, t); }
    public static void debugFormat(String tag, String fmt, Object... args) { d(tag, format(fmt, args)); }
    public static void info(String msg) { i(DEFAULT_TAG, msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void info(String tag, String msg, Throwable t) { i(tag, msg, t); }
    public static void infoFormat(String tag, String fmt, Object... args) { i(tag, format(fmt, args)); }
    public static void infoWithTag(String tag, String msg) { i(tag, msg); }
    public static void warn(String msg) { w(DEFAULT_TAG, msg); }
    public static void warn(String tag, String msg) { w(tag, msg); }
    public static void warn(String tag, String msg, Throwable t) { w(tag, msg, t); }
    public static void error(String msg) { e(DEFAULT_TAG, msg); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void error(String tag, String msg, Throwable t) { e(tag, msg, t); }
    public static void errorFormat(String tag, String fmt, Object... args) { e(tag, format(fmt, args)); }
    public static void errorWithTag(String tag, String msg) { e(tag, msg); }
    public static void errorWithThrowable(String tag, String msg, Throwable t) { e(tag, msg, t); }

    /**
     * The plain log forms all write at INFO level.
     */
    public static void log(String tag, String msg) { i(tag, msg); }
    public static void log(String tag, String fmt, Object... args) { i(tag, format(fmt, args)); }
    public static void logInfo(String tag, String msg) { i(tag, msg); }
    public static void logMessage(String tag, String msg) { i(tag, msg); }
    /**
     * The throwable's own message becomes the text. A null throwable logs an empty message with no
     * stack trace, and a throwable without a message logs just its trace.
     */
    public static void logError(Throwable t) { e(DEFAULT_TAG, t == null ? null : t.getMessage(), t); }
    public static void logError(String tag, String msg, Throwable t) { e(tag, msg, t); }
    public static void logException(String tag, String msg, Throwable t) { e(tag, msg, t); }

    // ---- plumbing

    private static String format(String fmt, Object... args) {
        // With no arguments, the text skips String.format, so a literal '%' in a plain message
        // survives. A null fmt passes through, and print turns it into an empty string.
        if (fmt == null || args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt;
        }
    }

    private static void print(int level, String tag, String msg, Throwable t) {
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (msg == null) {
            msg = "";
        }
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        // Read once into a local so a concurrent setLogDelegate cannot change or clear it between
        // the null check and the dispatch.
        LogDelegate d = delegate;
        if (d != null) {
            switch (level) {
                case Log.VERBOSE: d.v(tag, msg); break;
                case Log.DEBUG: d.d(tag, msg); break;
                case Log.INFO: d.i(tag, msg); break;
                case Log.WARN: d.w(tag, msg); break;
                // ERROR reaches e through this default branch, as would any other level value.
                default: d.e(tag, msg); break;
            }
            return;
        }
        // Without a delegate, the level is passed straight as the Log priority, so VERBOSE through
        // ERROR keep their meaning.
        Log.println(level, tag, msg);
    }
}
