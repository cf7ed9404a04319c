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
  
  public static void d(String paramString1, String paramString2) {
    Log.d(paramString1, paramString2);
  }
  
  public static void d(String paramString1, String paramString2, Object... paramVarArgs) {
    // If a placeholder has a missing or mistyped argument, String.format throws before anything is
    // logged.
    Log.d(paramString1, String.format(paramString2, paramVarArgs));
  }
  
  public static void appenderFlush(boolean paramBoolean) {
    Log.appenderFlush(paramBoolean);
  }
  
  public static void e(String paramString1, String paramString2) {
    Log.e(paramString1, paramString2);
  }
  
  public static void e(String paramString1, String paramString2, Object... paramVarArgs) {
    Log.e(paramString1, String.format(paramString2, paramVarArgs));
  }
  
  public static void e(String paramString, Exception paramException) {
    // Only the stack trace text is logged, with no separate message line.
    Log.e(paramString, android.util.Log.getStackTraceString(paramException));
  }
  
  public static void e(String paramString1, String paramString2, Throwable paramThrowable) {
    Log.e(paramString1, paramString2 + "\n" + android.util.Log.getStackTraceString(paramThrowable));
  }
  
  public static void f(String paramString1, String paramString2) {
    // There is no separate fatal level, so f logs at info.
    i(paramString1, paramString2);
  }
  
  public static void i(String paramString1, String paramString2) {
    Log.i(paramString1, paramString2);
  }
  
  public static void i(String paramString1, String paramString2, Object... paramVarArgs) {
    Log.i(paramString1, String.format(paramString2, paramVarArgs));
  }
  
  public static void i(String paramString1, String paramString2, Throwable paramThrowable) {
    Log.i(paramString1, paramString2 + "\n" + android.util.Log.getStackTraceString(paramThrowable));
  }
  
  public static void v(String paramString1, String paramString2) {
    Log.v(paramString1, paramString2);
  }
  
  public static void v(String paramString1, String paramString2, Object... paramVarArgs) {
    Log.v(paramString1, String.format(paramString2, paramVarArgs));
  }
  
  public static void w(String paramString1, String paramString2) {
    Log.w(paramString1, paramString2);
  }
  
  public static void w(String paramString1, String paramString2, Object... paramVarArgs) {
    Log.w(paramString1, String.format(paramString2, paramVarArgs));
  }
  
  public static void w(String paramString1, String paramString2, Throwable paramThrowable) {
    Log.w(paramString1, paramString2 + "\n" + android.util.Log.getStackTraceString(paramThrowable));
  }
  
  public static String getStackTraceString(Throwable paramThrowable) {
    return android.util.Log.getStackTraceString(paramThrowable);
  }
  
  public static void printStackTrace(Throwable paramThrowable) {
    // The tag and format are empty and there are no arguments, so the throwable alone carries the
    // content.
    Log.printErrStackTrace("", paramThrowable, "", null);
  }
  
  public static void setLevel(LogLevel paramLogLevel) {
    // ALL and VERBOSE keep 0, DEBUG maps to 1, WARN to xlog's warning level, ERROR to 4 and OFF to
    // xlog's none level. Every other value, meaning INFO and FATAL, falls to 2.
    int i = 0;
    // maps to xlog's numeric levels
    switch (paramLogLevel) {
      case ALL:
      case VERBOSE:
        break;
      case DEBUG:
        i = 1;
        break;
      case WARN:
        i = Log.LEVEL_WARNING;
        break;
      case ERROR:
        i = 4;
        break;
      case OFF:
        i = Log.LEVEL_NONE;
        break;
      default:
        i = 2;
        break;
    } 
    // The mapping is logged before Log.setLevel runs, so this line is still filtered by the
    // previous level.
    i("TLog", "level:" + paramLogLevel + " , xloglevel:" + i);
    Log.setLevel(i, true);
  }
  
  /**
   * paramInt goes straight to appenderOpen and paramLong to setMaxFileSize. The public overload
   * passes 0 for both.
   */
  static void setXlogImpl(Context paramContext, boolean paramBoolean, String paramString1, String paramString2, int paramInt, long paramLong) {
    Log.setLogImp(new Xlog());
    // Log files go to an xlog folder inside the app's internal files directory.
    String str = paramContext.getFilesDir() + "/xlog";
    // The two branches differ only in the first two appenderOpen arguments and in console output.
    // Only the true branch also forces Log.setLevel(0, true). paramString1 and paramString2 are
    // passed through unchanged.
    if (paramBoolean) {
      Log.setLevel(0, true);
      Xlog.appenderOpen(1, 1, str, paramString1, paramString2, paramInt, "");
      Xlog.setConsoleLogOpen(true);
    } else {
      Xlog.appenderOpen(2, 0, str, paramString1, paramString2, paramInt, "");
      Xlog.setConsoleLogOpen(false);
    } 
    // A zero or negative size skips setMaxFileSize, so the size stays whatever xlog already uses.
    if (paramLong > 0L)
      Xlog.setMaxFileSize(paramLong); 
  }
  
  /**
   * Uses 0 for the int argument and a size of 0, so setMaxFileSize is never called from this
   * overload.
   */
  public static void setXlogImpl(Context paramContext, boolean paramBoolean, String paramString1, String paramString2) {
    setXlogImpl(paramContext, paramBoolean, paramString1, paramString2, 0, 0L);
  }
}
