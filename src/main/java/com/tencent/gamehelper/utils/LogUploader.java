/*
 * Uploads client logs as a zip archive. A .zip left in compressDir by an earlier attempt is reused
 * first; otherwise the whole log directory is zipped into zipFileFullName. Uploading happens only
 * when reportToWeb is set or NetworkHelper.isMobileNetwork is true. A successful upload deletes
 * the zip. A failed or skipped one keeps it for the next call unless it exceeds 8 MiB, in which
 * case the zip and the log files are removed.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.ZipUtils;

import java.io.File;

public class LogUploader {
    /**
     * An archive over 8 * 1024 * 1024 bytes is never retried: the zip and every entry directly
     * inside logDir are deleted.
     */
    private static void deleteIfTooLarge(String zipFileFullName, String logDir) {
        File zipFile = new File(zipFileFullName);
        if (zipFile.length() > 8 * 1024 * 1024) {                //单次上传量 8M
            zipFile.delete();
            TLog.e("LogReport", "zip file too large, forbidden to upload, delete zip file and log dir");
            File dir = new File(logDir);
            File[] logFiles = dir.listFiles();
            if (logFiles == null || logFiles.length <= 0) {
                TLog.i("LogReport", "logFiles is null, logDir:" + logDir);
                return;
            }
            for (File logFile : logFiles) {
                logFile.delete();
            }
        }
    }

    public static void upload(Context context, String logDir, String compressDir, String zipFileFullName, String reportUrl, boolean reportToWeb) {
        boolean success = false;
        boolean usedLastZipFile = false;
        File file = new File(compressDir);
        File[] dirFiles = file.listFiles();
        String zipFileName = null;
        // If several .zip files exist, the last one listed wins.
        for (File dirFile : dirFiles != null ? dirFiles : new File[0]) {
            if (dirFile.isFile() && dirFile.getName().endsWith(".zip")) {
                zipFileName = dirFile.getAbsolutePath();
                usedLastZipFile = true;
            }
        }

        if (usedLastZipFile) {                //直接使用上一次留下的zip上报
            if (reportToWeb || NetworkHelper.isMobileNetwork(context)) {
                success = HttpUploader.uploadFile(zipFileName, reportUrl);
            }
            if (success) {//上传成功继续
                File upLoadedZipFile = new File(zipFileName);
                upLoadedZipFile.delete();
                TLog.i("LogReport", "upload success, delete zip file:" + zipFileName);
            } else {
                deleteIfTooLarge(zipFileName, logDir);
            }
        } else { //获取日志文件夹下的日志文件集合
            // An exception while zipping or uploading deletes whatever exists at zipFileFullName.
            // The reuse branch above has no such handler.
            try {
                file = new File(logDir);
                dirFiles = file.listFiles();
                if (dirFiles == null || dirFiles.length <= 0) {
                    TLog.i("LogReport", "logFiles is null, logDir:" + logDir);
                    return;
                }

                zipFileName = zipFileFullName;
                ZipUtils.zip(logDir, zipFileName);
                if (reportToWeb || NetworkHelper.isMobileNetwork(context)) {
                    success = HttpUploader.uploadFile(zipFileName, reportUrl);
                }
                if (success) {
                    File uploadFile = new File(zipFileName);
                    uploadFile.delete();
                } else {        //响应上传大小限制
                    deleteIfTooLarge(zipFileName, logDir);
                }
            } catch (Exception e) {
                TLog.i("LogReport", "report log has exception:" + e.getMessage());
                e.printStackTrace();
                File zipFile = new File(zipFileFullName);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        }
    }

    public static void uploadLogs(Context context, String logDir, String compressDir, String zipFileFullName, String reportUrl, boolean reportToWeb) {
        upload(context, logDir, compressDir, zipFileFullName, reportUrl, reportToWeb);
    }
}
