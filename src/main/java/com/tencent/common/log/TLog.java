/*
 * Static facade over the xlog Log class, with one group of methods for each level. Each plain
 * method forwards a tag and message. The overloads either format varargs with String.format or
 * append the throwable's stack trace after a newline. setXlogImpl installs an Xlog through
 * Log.setLogImp and opens its appender under the app's files directory, with settings chosen by a
 * flag. setLevel changes the numeric level afterwards.
 */
package com.tencent.common.log;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class TLog {
  private static final String TAG = "TLog";
  
  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }
  
  public static void d(String tag, String msg, Object... args) {
    // If a placeholder has a missing or mistyped argument, String.format throws before anything is
    // logged.
    Log.d(tag, String.format(msg, args));
  }
  
  public static void appenderFlush(boolean isSync) {
    Log.appenderFlush(isSync);
  }
  
  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }
  
  public static void e(String tag, String msg, Object... args) {
    Log.e(tag, String.format(msg, args));
  }
  
  public static void e(String tag, Exception exception) {
    // Only the stack trace text is logged, with no separate message line.
    Log.e(tag, android.util.Log.getStackTraceString(exception));
  }
  
  public static void e(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
  }
  
  public static void f(String tag, String msg) {
    // There is no separate fatal level, so f logs at info.
    i(tag, msg);
  }
  
  public static void i(String tag, String msg) {
    Log.i(tag, msg);
  }
  
  public static void i(String tag, String msg, Object... args) {
    Log.i(tag, String.format(msg, args));
  }
  
  public static void i(String tag, String msg, Throwable throwable) {
    Log.i(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
  }
  
  public static void v(String tag, String msg) {
    Log.v(tag, msg);
  }
  
  public static void v(String tag, String msg, Object... args) {
    Log.v(tag, String.format(msg, args));
  }
  
  public static void w(String tag, String msg) {
    Log.w(tag, msg);
  }
  
  public static void w(String tag, String msg, Object... args) {
    Log.w(tag, String.format(msg, args));
  }
  
  public static void w(String tag, String msg, Throwable throwable) {
    Log.w(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
  }
  
  public static String getStackTraceString(Throwable throwable) {
    return android.util.Log.getStackTraceString(throwable);
  }
  
  public static void printStackTrace(Throwable throwable) {
    // The tag and format are empty and there are no arguments, so the throwable alone carries the
    // content.
    Log.printErrStackTrace("", throwable, "", null);
  }
  
  public static void setLevel(LogLevel level) {
    // ALL and VERBOSE keep 0, DEBUG maps to 1, WARN to xlog's warning level, ERROR to 4 and OFF to
    // xlog's none level. Every other value, meaning INFO and FATAL, falls to 2.
    int xlogLevel = 0;
    // maps to xlog's numeric levels
    switch (level) {
      case ALL:
      case VERBOSE:
        break;
      case DEBUG:
        xlogLevel = 1;
        break;
      case WARN:
        xlogLevel = Log.LEVEL_WARNING;
        break;
      case ERROR:
        xlogLevel = 4;
        break;
      case OFF:
        xlogLevel = Log.LEVEL_NONE;
        break;
      default:
        xlogLevel = 2;
        break;
    } 
    // The mapping is logged before Log.setLevel runs, so this line is still filtered by the
    // previous level.
    i("TLog", "level:" + level + " , xloglevel:" + xlogLevel);
    Log.setLevel(xlogLevel, true);
  }
  
  /**
   * cacheDays goes straight to appenderOpen and maxFileSize to setMaxFileSize. The public overload
   * passes 0 for both.
   */
  static void setXlogImpl(Context context, boolean debug, String logDir, String namePrefix, int cacheDays, long maxFileSize) {
    Log.setLogImp(new Xlog());
    // Log files go to an xlog folder inside the app's internal files directory.
    String cacheDir = context.getFilesDir() + "/xlog";
    // The two branches differ only in the first two appenderOpen arguments and in console output.
    // Only the true branch also forces Log.setLevel(0, true). logDir and namePrefix are
    // passed through unchanged.
    if (debug) {
      Log.setLevel(0, true);
      Xlog.appenderOpen(1, 1, cacheDir, logDir, namePrefix, cacheDays, "");
      Xlog.setConsoleLogOpen(true);
    } else {
      Xlog.appenderOpen(2, 0, cacheDir, logDir, namePrefix, cacheDays, "");
      Xlog.setConsoleLogOpen(false);
    } 
    // A zero or negative size skips setMaxFileSize, so the size stays whatever xlog already uses.
    if (maxFileSize > 0L)
      Xlog.setMaxFileSize(maxFileSize); 
  }
  
  /**
   * Uses 0 for the int argument and a size of 0, so setMaxFileSize is never called from this
   * overload.
   */
  public static void setXlogImpl(Context context, boolean debug, String logDir, String namePrefix) {
    setXlogImpl(context, debug, logDir, namePrefix, 0, 0L);
  }
}
