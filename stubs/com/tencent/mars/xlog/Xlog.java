// Stand-in for Mars xlog (com.tencent.mars.xlog.Xlog): a plain-text log file writer. appenderOpen opens
// <logDir>/<prefix>_yyyyMMdd.xlog (with _1, _2 ... once a file reaches the size limit) and drops files older
// than the cache days; every line is written at once in sync mode, and buffered until a flush otherwise.
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final long DEFAULT_CACHE_DAYS = 10;
    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};

    private static final Object lock = new Object();
    private static volatile int level = Log.LEVEL_VERBOSE;
    private static volatile boolean consoleOpen;
    private static volatile long maxFileSize;
    private static boolean syncMode;
    private static File dir;
    private static String prefix;
    private static BufferedWriter writer;
    private static File currentFile;
    private static String currentDay;

    /**
     * Unlike Mars xlog, which uses cacheDir for its mmap cache and encrypts its logs when given
     * pubkey, this stub ignores cacheDir and pubkey and writes plain UTF-8 text lines.
     */
    public static void appenderOpen(int logLevel, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays, String pubkey) {
        synchronized (lock) {
            closeWriter();
            level = logLevel;
            syncMode = mode == AppednerModeSync;
            dir = new File(logDir);
            dir.mkdirs();
            prefix = nameprefix == null || nameprefix.isEmpty() ? "log" : nameprefix;
            long keepMillis = (cacheDays > 0 ? cacheDays : DEFAULT_CACHE_DAYS) * 24L * 3600 * 1000;
            File[] old = dir.listFiles();
            if (old != null) {
                long now = System.currentTimeMillis();
                for (File f : old) {
                    if (f.getName().startsWith(prefix + "_") && f.getName().endsWith(".xlog") && now - f.lastModified() > keepMillis) {
                        f.delete();
                    }
                }
            }
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
            currentFile = null;
        }
    }

    private static BufferedWriter writerFor(String day) throws IOException {
        if (writer != null && day.equals(currentDay) && (maxFileSize <= 0 || currentFile.length() < maxFileSize)) {
            return writer;
        }
        closeWriter();
        currentDay = day;
        File file = new File(dir, prefix + "_" + day + ".xlog");
        for (int n = 1; maxFileSize > 0 && file.length() >= maxFileSize; n++) {
            file = new File(dir, prefix + "_" + day + "_" + n + ".xlog");
        }
        currentFile = file;
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
        return writer;
    }

    private static void write(int lineLevel, String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (lineLevel < level) {
            return;
        }
        if (consoleOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + lineLevel, tag, String.valueOf(log));
        }
        synchronized (lock) {
            if (dir == null) {
                return;
            }
            Date now = new Date();
            String text = "[" + LEVEL_NAMES[Math.min(lineLevel, LEVEL_NAMES.length - 1)] + "]["
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "]["
                    + pid + ", " + tid + (tid == maintid ? "*" : "") + "][" + tag + "][" + filename + ", " + funcname + ", " + line + "]["
                    + log;
            try {
                BufferedWriter w = writerFor(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
                w.write(text);
                w.newLine();
                // In async mode, lines below error level wait in the BufferedWriter until a flush,
                // an error line or a full buffer, so a crash can lose them; Mars instead keeps
                // them in its mmap cache.
                if (syncMode || lineLevel >= Log.LEVEL_ERROR) {
                    w.flush();
                }
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    @Override public void logV(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { write(Log.LEVEL_VERBOSE, tag, f, fn, l, pid, tid, mt, log); }
    @Override public void logI(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { write(Log.LEVEL_INFO, tag, f, fn, l, pid, tid, mt, log); }
    @Override public void logD(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { write(Log.LEVEL_DEBUG, tag, f, fn, l, pid, tid, mt, log); }
    @Override public void logW(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { write(Log.LEVEL_WARNING, tag, f, fn, l, pid, tid, mt, log); }
    @Override public void logE(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { write(Log.LEVEL_ERROR, tag, f, fn, l, pid, tid, mt, log); }
    @Override public void logF(String tag, String f, String fn, int l, int pid, long tid, long mt, String log) { write(Log.LEVEL_FATAL, tag, f, fn, l, pid, tid, mt, log); }

    @Override
    public int getLogLevel() {
        return level;
    }

    @Override
    public void setLevel(int newLevel) {
        level = newLevel;
    }

    @Override
    public void appenderClose() {
        synchronized (lock) {
            closeWriter();
            dir = null;
        }
    }

    /**
     * Unlike Mars, isSync is ignored here and every flush runs at once on the calling thread.
     */
    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (lock) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
