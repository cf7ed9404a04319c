/*
 * There are two separate logging paths. printLogcat and printLogcatThrowable write to logcat,
 * gated by the enable flag and filtered by logLevel, and can also append the line to a per-day
 * file. writeLog checks the tag and message, can pretty-print JSON, and passes the text to
 * MessageSplitter, which sends each segment to TLog at the matching level. The flags are copied
 * from AppConfig when the class loads, so later changes to AppConfig are not seen here.
 */
package com.tencent.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.global.AppContextHolder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtil {
  /**
   * Must be non-null, because printLogcat and printLogcatThrowable unbox it with booleanValue.
   */
  private static Boolean logEnabled = AppConfig.logEnabled;
  
  private static Boolean logFileEnabled = AppConfig.logFileEnabled;
  
  /**
   * Lowest level printed to logcat. v (0) lets every level through, and 'e' is printed whatever
   * this is set to.
   */
  private static LogType logLevel = LogType.v;
  
  private static String logDir = StorageUtil.getRootDir() + "logUtil/";
  
  private static int logFileIndex = 0;
  
  /**
   * Joined after the date as yyyy-MM-dd--logUtil.log, so each day gets its own file inside logDir.
   */
  private static String logFileName = "logUtil.log";
  
  private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  
  private static FileWriter fileWriter = null;
  
  public static void debugMessage(String paramString1, String paramString2) {
    printLogcat(paramString1, paramString2, 'd');
  }

  // The same logging under the names callers use.
  public static void d(String tag, String msg) {
    debugMessage(tag, msg);
  }

  public static void logText(String tag, String msg) {
    debugMessage(tag, msg);
  }

  public static void logObject(String tag, Object obj) {
    debugObject(tag, obj);
  }

  public static void log(String tag, String msg) {
    printLogcat(tag, msg, 'i');
  }

  public static void log(String tag, String msg, char level) {
    logAtLevel(tag, msg, level);
  }

  public static void errorWithTag(String tag, String msg) {
    printLogcat(tag, msg, 'e');
  }
  
  public static void debugObject(String paramString, Object paramObject) {
    debugWithException(paramString, paramObject, null);
  }
  
  public static void debugValue(String paramString, Object paramObject) {
    // paramObject must be non-null, since toString is called on it directly.
    printLogcat(paramString, paramObject.toString(), 'd');
  }
  
  public static void debugWithException(String paramString, Object paramObject, Exception paramException) {
    // Prints only when the app is debuggable and ignores logEnabled and logLevel. A null object
    // logs an empty message.
    if (BibleUtils.isDebuggable(AppContextHolder.getContext()))
      Log.d(paramString, (paramObject != null) ? paramObject.toString() : "", paramException); 
  }
  
  public static void errorWithThrowable(String paramString1, String paramString2, Throwable paramThrowable) {
    printLogcatThrowable(paramString1, paramString2, paramThrowable, 'e');
  }
  
  public static void logAtLevel(String paramString1, String paramString2, char paramChar) {
    // Goes through writeLog with an empty third argument and without JSON formatting.
    writeLog(paramString1, paramString2, paramChar, null, false);
  }
  
  public static void verbose(String paramString1, String paramString2) {
    printLogcat(paramString1, paramString2, 'v');
  }
  
  private static void printSegment(String paramString1, char paramChar, String paramString2) {
    printTLog(paramString1, paramChar, paramString2);
  }
  
  // appends one line to a daily log file
  private static void writeToFile(FileWriter paramFileWriter, String paramString1, String paramString2, String paramString3) {
    BufferedWriter bufferedWriter = null;
    try {
      Date date = new Date();
      String str1 = dateFormat.format(date);
      // A line holds the time, level char, tag and message, separated by four spaces each.
      String str2 = timeFormat.format(date) + "    " + paramString1 + "    " + paramString2 + "    " + paramString3;
      // When the caller passes no writer, an appending FileWriter is opened on today's file. This
      // method does not create logDir, so a missing directory ends as an IOException that is only
      // printed.
      if (paramFileWriter == null) {
        File file = new File(logDir, str1 + "--" + logFileName);
        paramFileWriter = new FileWriter(file, true);
      } 
      bufferedWriter = new BufferedWriter(paramFileWriter);
      bufferedWriter.write(str2);
      bufferedWriter.newLine();
      bufferedWriter.flush();
    } catch (IOException iOException) {
      iOException.printStackTrace();
    } finally {
      if (bufferedWriter != null)
        try {
          bufferedWriter.close();
        } catch (IOException iOException) {
          iOException.printStackTrace();
        }  
      // The writer passed in is closed too, so any writer a caller supplies can be used only once.
      if (paramFileWriter != null)
        try {
          paramFileWriter.close();
        } catch (IOException iOException) {
          iOException.printStackTrace();
        }  
    } 
  }
  
  // pretty-prints JSON objects and arrays, other text is returned as is
  private static String formatJson(String paramString) {
    // Null or empty input is returned unchanged.
    if (TextUtils.isEmpty(paramString))
      return paramString; 
    try {
      // The text is trimmed before the checks, so non-JSON or malformed input also comes back
      // without surrounding whitespace.
      paramString = paramString.trim();
      if (paramString.startsWith("{")) {
        JSONObject jSONObject = new JSONObject(paramString);
        // Indents two spaces per nesting level.
        return jSONObject.toString(2);
      } 
      if (paramString.startsWith("[")) {
        JSONArray jSONArray = new JSONArray(paramString);
        return jSONArray.toString(2);
      } 
      return paramString;
    } catch (JSONException jSONException) {
      return paramString;
    } 
  }
  
  public static void printLogcat(String paramString1, String paramString2, char paramChar) {
    if (logEnabled.booleanValue()) {
      // Errors skip the level check. Other chars print only when logLevel is at or below their
      // value, so with logLevel d (1) a 'v' (0) is dropped and an 'i' (2) is printed.
      if ('e' == paramChar) {
        Log.e(paramString1, paramString2);
      } else if ('w' == paramChar && logLevel.getType() <= LogType.w.getType()) {
        Log.w(paramString1, paramString2);
      } else if ('i' == paramChar && logLevel.getType() <= LogType.i.getType()) {
        Log.i(paramString1, paramString2);
      } else if ('d' == paramChar && logLevel.getType() <= LogType.d.getType()) {
        Log.d(paramString1, paramString2);
      } else if ('v' == paramChar && logLevel.getType() <= LogType.v.getType()) {
        Log.v(paramString1, paramString2);
      } 
      // The file line is written whenever file logging is on, even when the level filter dropped
      // the logcat output and even for a char that matches no level.
      if (logFileEnabled.booleanValue())
        writeToFile(fileWriter, String.valueOf(paramChar), paramString1, paramString2); 
    } 
  }
  
  /**
   * Uses the same filtering as printLogcat. The throwable goes only to logcat, and the file gets
   * the message without it.
   */
  public static void printLogcatThrowable(String paramString1, String paramString2, Throwable paramThrowable, char paramChar) {
    if (logEnabled.booleanValue()) {
      if ('e' == paramChar) {
        Log.e(paramString1, paramString2, paramThrowable);
      } else if ('w' == paramChar && logLevel.getType() <= LogType.w.getType()) {
        Log.w(paramString1, paramString2, paramThrowable);
      } else if ('i' == paramChar && logLevel.getType() <= LogType.i.getType()) {
        Log.i(paramString1, paramString2, paramThrowable);
      } else if ('d' == paramChar && logLevel.getType() <= LogType.d.getType()) {
        Log.d(paramString1, paramString2, paramThrowable);
      } else if ('v' == paramChar && logLevel.getType() <= LogType.v.getType()) {
        Log.v(paramString1, paramString2, paramThrowable);
      } 
      if (logFileEnabled.booleanValue())
        writeToFile(fileWriter, String.valueOf(paramChar), paramString1, paramString2); 
    } 
  }
  
  /**
   * The ifs are independent, so a char other than e, w, i, d or v prints nothing.
   */
  private static void printTLog(String paramString1, char paramChar, String paramString2) {
    if ('e' == paramChar)
      TLog.e(paramString1, paramString2); 
    if ('w' == paramChar)
      TLog.w(paramString1, paramString2); 
    if ('i' == paramChar)
      TLog.i(paramString1, paramString2); 
    if ('d' == paramChar)
      TLog.d(paramString1, paramString2); 
    if ('v' == paramChar)
      TLog.v(paramString1, paramString2); 
  }
  
  public static void writeLog(String paramString1, String paramString2, char paramChar, String paramString3, boolean paramBoolean) {
    // A null or empty third argument is replaced by "" before it is passed to MessageSplitter.
    if (TextUtils.isEmpty(paramString3))
      paramString3 = ""; 
    // A null or empty tag or message logs nothing. This path never checks logEnabled or logLevel.
    if (paramString1 != null && paramString1.length() != 0 && paramString2 != null && paramString2.length() != 0) {
      String str = paramString2;
      if (paramBoolean)
        str = formatJson(paramString2); 
      // Each segment from MessageSplitter is logged on its own, with the same tag and level.
      MessageSplitter.splitMessage(str, paramString3, (Consumer<String>) segment -> printSegment(paramString1, paramChar, segment));
    } 
  }
  
  /**
   * The <= comparisons in printLogcat depend on the order v(0) < d(1) < i(2) < w(3) < e(4).
   */
  public enum LogType {
    v(0),
    d(1),
    i(2),
    w(3),
    e(4);
    
    private int type;
    
    LogType(int param1Int1) {
      this.type = param1Int1;
    }
    
    public int getType() {
      return this.type;
    }
  }
}
