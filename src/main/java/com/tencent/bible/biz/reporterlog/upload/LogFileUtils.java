/*
 * Lists the files of a log directory, optionally limited to a window of modification times in
 * seconds, and formats byte counts for log messages. LogPacker calls listLogFiles through the
 * singleton to choose what goes into a zip.
 */
package com.tencent.bible.biz.reporterlog.upload;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志文件文件相关工具类
 */
public class LogFileUtils {
    public static long dayMillis = 24 * 60 * 60 * 1000;
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
    private static volatile LogFileUtils instance = null;

    /**
     * 字节换算
     */
    public static String formatSize(long size) {
        // The truncated log base 1024 picks the unit: 1536 gives 1.06, so index 1 and "1.5 KB";
        // indexes beyond TB are clamped.
        int flag = (int) (Math.log10(size) / Math.log10(1024));
        if (flag > UNITS.length - 1) {
            flag = UNITS.length - 1;
        }
        if (flag < 0) {
            flag = 0;
        }
        // The pattern gives thousands grouping and at most one decimal, e.g. 5,000,000 bytes
        // becomes "4.8 MB".
        String result = new DecimalFormat("#,##0.#").format(size / Math.pow(1024, flag)) + " " + UNITS[flag];
        return result;
    }

    public static LogFileUtils getInstance() {
        if (instance == null) {
            synchronized (LogFileUtils.class) {
                if (instance == null) {
                    instance = new LogFileUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 查询指定时间区间修改的日志
     *
     * @param logFile   日志文件
     * @param startTime 开始时间（秒）
     * @param endTime   结束时间（秒）
     */
    public File[] listLogFiles(File logFile, long startTime, long endTime) {
        // The bounds may come in either order; 200 and 100 become the window 100..200.
        long tStartTime = Math.min(startTime, endTime);
        long tEndTime = Math.max(startTime, endTime);


        List<File> files = new ArrayList<>();
        // The window is applied only when both bounds are positive; otherwise every file is taken,
        // so 0,0 means the whole directory.
        if (tStartTime > 0 && tEndTime > 0) {
            if (logFile.exists()) {
                //查找修改时间在指定区间内的日志文件
                for (File item : logFile.listFiles()) {
                    // lastModified is in milliseconds, so dividing by 1000 matches the
                    // second-based bounds, which are both inclusive.
                    final long time = item.lastModified() / 1000;
                    if (tStartTime <= time && time <= tEndTime) {
                        if (!item.getName().endsWith(".apk")) {//过滤apk文件
                            files.add(item);
                        }
                    }
                }
            }
        } else {
            File[] list = logFile.listFiles();
            if (list != null) {
                for (File item : list) {
                    // Only direct children are listed, and files ending in .apk are always
                    // skipped.
                    if (!item.getName().endsWith(".apk")) {
                        files.add(item);
                    }
                }
            }
        }
        return files.toArray(new File[files.size()]);
    }
}
