/*
 * Static entry point to a native-backed file logger. Each level method records the calling
 * thread's name and forwards it, with a LogLevel, to CrossingLogNativeManager; the Throwable
 * overloads first fold the stack trace into the message text. init must run before anything is
 * logged to a file: it creates the cache and log directories, works out a short process label
 * through getProcessName, and hands all of these to the native side. The remaining methods pass
 * straight through to the native flush, merge, decompress, level and current-file calls.
 */
package com.tencent.crossing.log;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.crossing.LogLevel;
import com.tencent.hook.MATIHookConfig;

import java.io.File;
import java.util.List;

/**
 * Java层的Log接口
 *
 */
class CrossingNativeLog {

    /**
     * DEBUG级别的log调用接口
     *
     * @param tag 日志tag
     * @param msg log内容
     */
    public static void d(String tag, String msg) {
        // The thread name is read here, on the calling thread at the moment of the call, and
        // passed along with the level, tag and message.
        CrossingLogNativeManager
            .write(LogLevel.kDebug, tag, msg, Thread.currentThread().getName());
    }

    /**
     * ERROR级别的log调用接口
     *
     * @param tag 日志tag
     * @param msg log内容
     */
    public static void e(String tag, String msg) {
        CrossingLogNativeManager
            .write(LogLevel.kError, tag, msg, Thread.currentThread().getName());
    }

    /**
     * INFO级别的log调用接口
     *
     * @param tag 日志tag
     * @param msg log内容
     */
    public static void i(String tag, String msg) {
        CrossingLogNativeManager
            .write(LogLevel.kInfo, tag, msg, Thread.currentThread().getName());
    }

    /**
     * WARNING级别的log调用接口
     *
     * @param tag 日志tag
     * @param msg log内容
     */
    public static void w(String tag, String msg) {
        CrossingLogNativeManager
            .write(LogLevel.kWarning, tag, msg, Thread.currentThread().getName());
    }

    /**
     * DEBUG级别的log带异常调用接口
     *
     * @param tag 日志tag
     * @param msg log内容
     * @param tr  异常
     */
    public static void d(String tag, String msg, Throwable tr) {
        // Message and trace are joined into one string, so the native side gets a single text
        // record at this level.
        String stackTrace = appendStackTrace(msg, tr);
        CrossingLogNativeManager
            .write(LogLevel.kDebug, tag, stackTrace, Thread.currentThread().getName());
    }

    /**
     * ERROR级别的log带异常调用接口
     *
     * @param tag 日志tag
     * @param msg log内容
     * @param tr  异常
     */
    public static void e(String tag, String msg, Throwable tr) {
        String stackTrace = appendStackTrace(msg, tr);
        CrossingLogNativeManager
            .write(LogLevel.kError, tag, stackTrace, Thread.currentThread().getName());
    }

    /**
     * INFO级别的log带异常调用接口
     *
     * @param tag 日志tag
     * @param msg log内容
     * @param tr  异常
     */
    public static void i(String tag, String msg, Throwable tr) {
        String stackTrace = appendStackTrace(msg, tr);
        CrossingLogNativeManager
            .write(LogLevel.kInfo, tag, stackTrace, Thread.currentThread().getName());
    }

    /**
     * WARNING级别的log带异常调用接口
     *
     * @param tag 日志tag
     * @param msg log内容
     * @param tr  异常
     */
    public static void w(String tag, String msg, Throwable tr) {
        String stackTrace = appendStackTrace(msg, tr);
        CrossingLogNativeManager
            .write(LogLevel.kWarning, tag, stackTrace, Thread.currentThread().getName());
    }

    /**
     * 把堆栈拼接到log后面
     *
     * @param msg log内容
     * @param tr  异常
     */
    private static String appendStackTrace(String msg, Throwable tr) {
        // Log.getStackTraceString returns an empty string for a null Throwable, so a null tr gives
        // msg followed by a bare newline; a null msg is appended as the text "null".
        String stackTrace = Log.getStackTraceString(tr);
        StringBuilder sb = new StringBuilder();
        sb.append(msg).append("\n").append(stackTrace);
        return sb.toString();
    }

    /**
     * 解析日志文件
     *
     * @param outFilePath   解析后的文件路径
     * @param inputFilePath 原始的日志文件路径
     * @return 是否解析成功
     */
    public static boolean decompressFile(String outFilePath, String inputFilePath) {
        // The output path comes first and the input path second, in the same order as the native
        // call; the boolean is passed back unchanged.
        return CrossingLogNativeManager.decomparessFile(outFilePath, inputFilePath);
    }

    /**
     * 开启终端log输出
     *
     * @param enable 是否打开终端log输出
     */
    public static void enableConsoleLog(boolean enable) {
        CrossingLogNativeManager.enableConsoleLog(enable);
    }

    /**
     * 立即把缓存中所有的日志写入磁盘的日志文件
     */
    public static void flush() {
        CrossingLogNativeManager.flush();
    }

    /**
     * 合并传入的日志文件
     *
     * @param filesToMerge 待合并的日志文件，可传多个
     * @return 合并后的文件路径
     */
    public static String getMergeFile(String[] filesToMerge) {
        // Returns the path of the merged file that the native side produced.
        return CrossingLogNativeManager.getMergeFile(filesToMerge);
    }

    /**
     * 获取当前进程名
     */
    private static String getProcessName(Context context) {
        // The fallback label is the pid as text, e.g. "12345", and it stays if the lookup throws
        // or no entry matches.
        int pid = android.os.Process.myPid();
        String processName = String.valueOf(pid);

        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // The running-process list is fetched through MATIHookConfig, with this method's fully
            // qualified name as the second argument. A null list makes the loop throw, which the
            // catch below absorbs, so the pid fallback is kept.
            List<ActivityManager.RunningAppProcessInfo> runningApps = MATIHookConfig
                            .invokeGetRunningAppProcesses(activityManager, "com.tencent.crossing.log.CrossingNativeLog.getProcessName");

            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    String name = procInfo.processName;
                    if (!TextUtils.isEmpty(name)) {
                        // Example: "com.app" splits into one part and becomes "main";
                        // "com.app:push" splits into two and becomes "push". A name with more than
                        // one colon matches neither branch, so the search goes on and may end with
                        // the pid fallback.
                        String[] nameA = name.split(":");
                        if (nameA.length == 1) {
                            processName = "main"; //不带后缀的进程名字
                            break;
                        }
                        if (nameA.length == 2) {
                            processName = nameA[1];
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            //ignore: try to get pid error
            e.printStackTrace();
        }

        return processName;
    }

    /**
     * 获取正在写入的日志文件路径
     *
     */
    public static String getWritingFile() {
        return CrossingLogNativeManager.getWritingFile();
    }

    /**
     * 初始化Log
     *
     * @param context      Android的Context
     * @param cache_dir    用于log的临时存储
     * @param log_dir      log最终输出目录
     * @param max_day_nums log保留天数
     * @param compress     log是否需要压缩
     * @return log输出目录是否可用
     */
    public static boolean init(Context context, String cache_dir, String log_dir, int max_day_nums,
                               boolean compress) {
        // A null cache_dir becomes an empty path so that new File does not throw. If the directory
        // cannot be created, an empty cache path goes to the native side instead of failing init.
        cache_dir = cache_dir == null ? "" : cache_dir;
        File cacheDir = new File(cache_dir);
        String finalCacheDir = cache_dir;
        if (!cacheDir.exists()) {
            boolean success = cacheDir.mkdirs();
            if (!success) {
                finalCacheDir = "";
            }
        }

        // Only the log directory decides success. log_dir must be non-null, since new File(null)
        // throws. An existing directory counts as success without any write check; a directory
        // that cannot be created skips native init and returns false.
        boolean bSuccess = true;
        File logDir = new File(log_dir);
        if (!logDir.exists()) {
            bSuccess = logDir.mkdirs();
        }

        if (bSuccess) {
            // The process label, such as "main" or the part after the colon, is passed to native
            // init together with the retention days and the compress flag.
            String progressName = getProcessName(context);
            CrossingLogNativeManager
                .init(finalCacheDir, log_dir, progressName, max_day_nums, compress);
        }

        return bSuccess;
    }

    /**
     * 设置log等级
     *
     * @param level 日志级别
     */
    public static void setLogLevel(LogLevel level) {
        CrossingLogNativeManager.setLogLevel(level);
    }

}
