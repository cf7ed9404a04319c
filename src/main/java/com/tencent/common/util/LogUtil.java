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
  
  public static void debugMessage(String tag, String msg) {
    printLogcat(tag, msg, 'd');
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
  
  public static void debugObject(String tag, Object value) {
    debugWithException(tag, value, null);
  }
  
  public static void debugValue(String tag, Object value) {
    // value must be non-null, since toString is called on it directly.
    printLogcat(tag, value.toString(), 'd');
  }
  
  public static void debugWithException(String tag, Object value, Exception exception) {
    // Prints only when the app is debuggable and ignores logEnabled and logLevel. A null object
    // logs an empty message.
    if (BibleUtils.isDebuggable(AppContextHolder.getContext()))
      Log.d(tag, (value != null) ? value.toString() : "", exception); 
  }
  
  public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
    printLogcatThrowable(tag, msg, throwable, 'e');
  }
  
  public static void logAtLevel(String tag, String msg, char level) {
    // Goes through writeLog with an empty third argument and without JSON formatting.
    writeLog(tag, msg, level, null, false);
  }
  
  public static void verbose(String tag, String msg) {
    printLogcat(tag, msg, 'v');
  }
  
  private static void printSegment(String tag, char level, String segment) {
    printTLog(tag, level, segment);
  }
  
  // appends one line to a daily log file
  private static void writeToFile(FileWriter writer, String level, String tag, String msg) {
    BufferedWriter bufferedWriter = null;
    try {
      Date date = new Date();
      String day = dateFormat.format(date);
      // A line holds the time, level char, tag and message, separated by four spaces each.
      String line = timeFormat.format(date) + "    " + level + "    " + tag + "    " + msg;
      // When the caller passes no writer, an appending FileWriter is opened on today's file. This
      // method does not create logDir, so a missing directory ends as an IOException that is only
      // printed.
      if (writer == null) {
        File file = new File(logDir, day + "--" + logFileName);
        writer = new FileWriter(file, true);
      } 
      bufferedWriter = new BufferedWriter(writer);
      bufferedWriter.write(line);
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
      if (writer != null)
        try {
          writer.close();
        } catch (IOException iOException) {
          iOException.printStackTrace();
        }  
    } 
  }
  
  // pretty-prints JSON objects and arrays, other text is returned as is
  private static String formatJson(String text) {
    // Null or empty input is returned unchanged.
    if (TextUtils.isEmpty(text))
      return text; 
    try {
      // The text is trimmed before the checks, so non-JSON or malformed input also comes back
      // without surrounding whitespace.
      text = text.trim();
      if (text.startsWith("{")) {
        JSONObject jSONObject = new JSONObject(text);
        // Indents two spaces per nesting level.
        return jSONObject.toString(2);
      } 
      if (text.startsWith("[")) {
        JSONArray jSONArray = new JSONArray(text);
        return jSONArray.toString(2);
      } 
      return text;
    } catch (JSONException jSONException) {
      return text;
    } 
  }
  
  public static void printLogcat(String tag, String msg, char level) {
    if (logEnabled.booleanValue()) {
      // Errors skip the level check. Other chars print only when logLevel is at or below their
      // value, so with logLevel d (1) a 'v' (0) is dropped and an 'i' (2) is printed.
      if ('e' == level) {
        Log.e(tag, msg);
      } else if ('w' == level && logLevel.getType() <= LogType.w.getType()) {
        Log.w(tag, msg);
      } else if ('i' == level && logLevel.getType() <= LogType.i.getType()) {
        Log.i(tag, msg);
      } else if ('d' == level && logLevel.getType() <= LogType.d.getType()) {
        Log.d(tag, msg);
      } else if ('v' == level && logLevel.getType() <= LogType.v.getType()) {
        Log.v(tag, msg);
      } 
      // The file line is written whenever file logging is on, even when the level filter dropped
      // the logcat output and even for a char that matches no level.
      if (logFileEnabled.booleanValue())
        writeToFile(fileWriter, String.valueOf(level), tag, msg); 
    } 
  }
  
  /**
   * Uses the same filtering as printLogcat. The throwable goes only to logcat, and the file gets
   * the message without it.
   */
  public static void printLogcatThrowable(String tag, String msg, Throwable throwable, char level) {
    if (logEnabled.booleanValue()) {
      if ('e' == level) {
        Log.e(tag, msg, throwable);
      } else if ('w' == level && logLevel.getType() <= LogType.w.getType()) {
        Log.w(tag, msg, throwable);
      } else if ('i' == level && logLevel.getType() <= LogType.i.getType()) {
        Log.i(tag, msg, throwable);
      } else if ('d' == level && logLevel.getType() <= LogType.d.getType()) {
        Log.d(tag, msg, throwable);
      } else if ('v' == level && logLevel.getType() <= LogType.v.getType()) {
        Log.v(tag, msg, throwable);
      } 
      if (logFileEnabled.booleanValue())
        writeToFile(fileWriter, String.valueOf(level), tag, msg); 
    } 
  }
  
  /**
   * The ifs are independent, so a char other than e, w, i, d or v prints nothing.
   */
  private static void printTLog(String tag, char level, String msg) {
    if ('e' == level)
      TLog.e(tag, msg); 
    if ('w' == level)
      TLog.w(tag, msg); 
    if ('i' == level)
      TLog.i(tag, msg); 
    if ('d' == level)
      TLog.d(tag, msg); 
    if ('v' == level)
      TLog.v(tag, msg); 
  }
  
  public static void writeLog(String tag, String msg, char level, String header, boolean prettyJson) {
    // A null or empty third argument is replaced by "" before it is passed to MessageSplitter.
    if (TextUtils.isEmpty(header))
      header = ""; 
    // A null or empty tag or message logs nothing. This path never checks logEnabled or logLevel.
    if (tag != null && tag.length() != 0 && msg != null && msg.length() != 0) {
      String text = msg;
      if (prettyJson)
        text = formatJson(msg); 
      // Each segment from MessageSplitter is logged on its own, with the same tag and level.
      MessageSplitter.splitMessage(text, header, segment -> printSegment(tag, level, segment));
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
    
    LogType(int type) {
      this.type = type;
    }
    
    public int getType() {
      return this.type;
    }
  }
}
