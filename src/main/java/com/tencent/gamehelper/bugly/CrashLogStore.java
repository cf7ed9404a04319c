/*
 * Keeps crash reports as files in the log directory whose names start with crash-. saveCrashLog
 * writes one file per report, getRecentCrashLogs joins the newest five into one text block, and
 * deleteOldCrashLogs removes every such file. All three work on DirManager.getLogDir() and
 * recognise the files only by the crash- prefix.
 */
package com.tencent.gamehelper.bugly;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.utils.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public class CrashLogStore {
    private static String timePattern = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Deletes every file whose name starts with crash-, regardless of age; delete results are
     * ignored, and a missing directory does nothing.
     */
    public static void deleteOldCrashLogs() {
        String logDir = DirManager.getLogDir();
        File dir = new File(logDir);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles((dir1, name) -> isCrashLogFile(dir1, name));
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public static String getRecentCrashLogs() {
        try {
            String logDir = DirManager.getLogDir();
            File dir = new File(logDir);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name != null && name.startsWith("crash-");
                    }
                });
                if (files != null && files.length > 0) {
                    // Sorts newest first: a later lastModified makes the comparator return -1, so
                    // that file comes before older ones.
                    Arrays.sort(files, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByModifiedTime((File) o1, (File) o2);
                        }

                        public int compareByModifiedTime(File f1, File f2) {
                            if (f1.lastModified() > f2.lastModified()) {
                                return -1;
                            } else if (f1.lastModified() == f2.lastModified()) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });

                    StringBuilder sb = new StringBuilder("");
                    // At most five files are read; a file whose bytes come back null is skipped
                    // but still uses one of the five slots.
                    for (int i = 0; i < files.length && i < 5; i++) {
                        File file = files[i];
                        byte[] content = FileUtil.readFileBytes(file.getAbsolutePath());
                        if (content != null) {
                            sb.append("=================================================\n");
                            sb.append(file.getName());
                            sb.append("\n");
                            // Bytes are decoded with the platform default charset, the same one
                            // saveCrashLog uses through getBytes().
                            sb.append(new String(content));
                            sb.append("=================================================\n\n\n");
                        }
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the method falls through to return an empty string, as it
            // also does for a missing or empty directory.
            TLog.w("CrashHandler", "getRecentCrashLog error", e);
        }

        return "";
    }

    private static boolean isCrashLogFile(File dir, String name) {
        return name != null && name.startsWith("crash-");
    }

    public static void saveCrashLog(String crashInfo) {
        // Null or empty text writes nothing.
        if (TextUtils.isEmpty(crashInfo)) {
            return;
        }
        long curTime = System.currentTimeMillis();
        CharSequence sequence = DateFormat.format(timePattern, curTime);
        String timeStr = sequence.toString();
        String logDir = DirManager.getLogDir();
        // The name combines the formatted time, which has second resolution, with the epoch
        // milliseconds, so two crashes saved within the same second still get different files.
        String logFile = logDir + "/crash-" + timeStr + "-" + curTime + ".log";
        FileUtil.writeBytesToFile(crashInfo.getBytes(), logFile);
    }
}
