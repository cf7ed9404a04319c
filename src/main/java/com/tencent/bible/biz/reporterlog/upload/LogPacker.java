/*
 * Turns a log file or directory into a zip and returns the zip's path. A single file is taken as
 * it is; for a directory, LogFileUtils.listLogFiles picks the files using a window in seconds.
 * Where the zip goes depends on external storage state. When storage is not mounted, the zip goes
 * to the app's files directory. Otherwise it goes to the cache directory, which is where
 * LogUploadTask later deletes it.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.bible.biz.reporterlog.ReporterLogManager;
import com.tencent.bible.utils.HashUtil;
import com.tencent.bible.utils.log.Logger2;

import java.io.File;

/**
 * 日志打包类
 */
public class LogPacker {
    private static final String TAG = "i";

    /**
     * 压缩指定时间段的log
     */
    public static String packLogFiles(Context context, long startTime, long endTime, String logDir,
                                      String zipName){
        // An empty name falls back to "log", and ".zip" is added when missing, so null becomes
        // log.zip and "a" becomes a.zip.
        String tZipName = TextUtils.isEmpty(zipName) ? "log" : zipName;
        tZipName = tZipName.endsWith(".zip") ? tZipName : tZipName + ".zip";
        File logFile = new File(logDir);
        File[] files = null;
        if (logFile.isFile()){
            files = new File[]{
                    logFile
            };
        } else {
            // listLogFiles never returns null, but the array may be empty.
            files = LogFileUtils.getInstance().listLogFiles(logFile, startTime, endTime);
        }

        if (files != null && ReporterLogManager.getInstance(context).isDebugMode()) {
            Logger2.logMessage(TAG, "log 文件的个数："+files.length);
        }

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (files != null) {
                try {
                    // Any failure here returns null, so callers get no path.
                    HashUtil.zipToStream(
                            files,
                            context.openFileOutput(tZipName, Context.MODE_PRIVATE));
                    // openFileOutput writes into the app's files directory
                    return context.getFilesDir().getPath() + "/" + tZipName;
                } catch (Exception e) {
                    Logger2.logException(TAG, "crash when getting log", e);
                    return null;
                }
            } else {
                return null;
            }
        }
        // 压缩到缓存目录
        final String logPath = context.getCacheDir() + "/" + tZipName;
        if (!TextUtils.isEmpty(logPath)) {
            File logFileZip = new File(logPath);
            try {
                File parent = logFileZip.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            } catch (Exception e) {
                Logger2.logException(TAG, e.getMessage(), e);
            }

            // Deleting an older zip of the same name keeps an earlier, larger pack from lingering
            // when a narrower window is packed.
            if (logFileZip.exists()) {
                logFileZip.delete();
            }
            if (files != null) {
                try {
                    HashUtil.zipToFile(files, logFileZip);
                } catch (Exception e) {
                    Logger2.logException(TAG, "crash when getting log", e);
                }
            }
        }
        // The cache path is returned even if zipping threw, so callers check the file's length
        // instead of relying on the path alone.
        return logPath;
    }


}
