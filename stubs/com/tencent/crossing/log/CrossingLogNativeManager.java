// Stand-in for Crossing (com.tencent.crossing.log.CrossingLogNativeManager, the SDK's native log writer): writes one
// plain text file per process and day under the log folder, keeps keepDay days, merges days on request.
package com.tencent.crossing.log;

import android.util.Log;

import com.tencent.crossing.LogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

final class CrossingLogNativeManager {
    private static final String PREFIX = "crossing_";
    private static String logDir;
    private static String processName = "main";
    private static boolean consoleLog = true;
    private static LogLevel minLevel = LogLevel.kInfo;
    private static String currentDay;
    private static Writer writer;

    private CrossingLogNativeManager() {
    }

    static synchronized void init(String cacheDir, String dir, String process, int keepDays, boolean compress) {
        logDir = dir;
        processName = process;
        File[] files = new File(dir).listFiles();
        if (files != null && keepDays > 0) {
            long oldest = System.currentTimeMillis() - keepDays * 24L * 3600 * 1000;
            for (File f : files) {
                if (f.getName().startsWith(PREFIX) && f.lastModified() < oldest) {
                    f.delete();
                }
            }
        }
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static File fileOf(String day) {
        return new File(logDir, PREFIX + processName + "_" + day + ".log");
    }

    static synchronized void write(LogLevel level, String tag, String msg, String thread) {
        if (consoleLog) {
            int priority = level == LogLevel.kDebug ? Log.DEBUG : level == LogLevel.kInfo ? Log.INFO
                    : level == LogLevel.kWarning ? Log.WARN : Log.ERROR;
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        }
        if (logDir == null || level.getCode() < minLevel.getCode()) {
            return;
        }
        Date now = new Date();
        String today = day(now);
        try {
            if (writer == null || !today.equals(currentDay)) {
                if (writer != null) {
                    writer.close();
                }
                currentDay = today;
                writer = new OutputStreamWriter(new FileOutputStream(fileOf(today), true), StandardCharsets.UTF_8);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
            writer.write("[" + level.name().substring(1, 2) + "][" + time + "][" + thread + "][" + tag + "] " + msg + "\n");
        } catch (IOException e) {
            Log.e("CrossingLog", "write failed", e);
        }
    }

    static synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.e("CrossingLog", "flush failed", e);
            }
        }
    }

    static synchronized String getWritingFile() {
        return logDir == null ? "" : fileOf(day(new Date())).getAbsolutePath();
    }

    /** Joins the files of the given days (yyyy-MM-dd) into one file; its path, or "" when there is none. */
    static synchronized String getMergeFile(String[] days) {
        if (logDir == null || days == null) {
            return "";
        }
        flush();
        File merged = new File(logDir, PREFIX + processName + "_merged.log");
        boolean any = false;
        try (OutputStream out = new FileOutputStream(merged, false)) {
            String[] sorted = days.clone();
            Arrays.sort(sorted);
            for (String d : sorted) {
                File f = fileOf(d);
                if (f.isFile()) {
                    any = true;
                    copy(f, out);
                }
            }
        } catch (IOException e) {
            Log.e("CrossingLog", "merge failed", e);
            return "";
        }
        return any ? merged.getAbsolutePath() : "";
    }

    private static void copy(File f, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Files are written uncompressed, so decompressing is a copy. */
    static boolean decomparessFile(String outFilePath, String inputFilePath) {
        try (OutputStream out = new FileOutputStream(outFilePath, false)) {
            copy(new File(inputFilePath), out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static synchronized void enableConsoleLog(boolean enable) {
        consoleLog = enable;
    }

    static synchronized void setLogLevel(LogLevel level) {
        minLevel = level;
    }
}
