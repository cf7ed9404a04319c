// Stand-in for the Flutter embedding's io.flutter.Log: log calls above the set level go to android.util.Log.
package io.flutter;

/**
 * Only e takes a Throwable here, and wtf is absent; Flutter's Log has both.
 */
public final class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    private static int logLevel = android.util.Log.DEBUG;

    private Log() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void v(String tag, String message) {
        if (logLevel <= VERBOSE) android.util.Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (logLevel <= DEBUG) android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (logLevel <= INFO) android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (logLevel <= WARN) android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (logLevel <= ERROR) android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        if (logLevel <= ERROR) android.util.Log.e(tag, message, tr);
    }
}
