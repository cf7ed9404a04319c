/*
 * Implements the downloader the update manager uses. getUpdateModuleInfo checks the module name
 * against the list given to the constructor and delegates the remote query to ModuleInfoRequest.
 * downloadModule fetches the archive as "lib.zip" inside the destination directory, verifies its
 * MD5 against the module info, unzips it in place and deletes the archive. Errors in
 * downloadModule propagate as exceptions, while getUpdateModuleInfo reports every failure as null.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleDownloader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKFileUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.io.File;
import java.util.List;

public class TVKModuleDownloader implements ITVKModuleDownloader {
    private static final String TAG = "TVKPlayer[TVKModuleDownloader]";

    private final Context context;
    /**
     * Keeps the caller's list itself, so later changes to it are visible here; the update manager
     * passes its static module list.
     */
    private final List<String> supportedModules;

    public TVKModuleDownloader(@NonNull Context context, @NonNull List<String> supportedModules) {
        this.context = context;
        this.supportedModules = supportedModules;
    }

    /**
     * The MD5 check runs before extraction, so an archive whose digest does not match is never
     * unzipped. On a mismatch the zip stays on disk and the exception reaches the caller.
     */
    @Override
    public void downloadModule(@NonNull String destPath, @NonNull TVKModuleInfo moduleInfo) throws Exception {
        TVKLogger.info(TAG, "downloadModule, path:" + destPath + ", moduleInfo:" + moduleInfo);
        if (TextUtils.isEmpty(destPath) || moduleInfo == null) {
            throw new IllegalArgumentException("path:" + destPath + ", moduleInfo:" + moduleInfo);
        }
        String zipPath = appendPath(destPath);
        File zipFile = prepareZipFile(zipPath);

        TVKLogger.info(TAG, "zip file download, url:" + moduleInfo.getUrl() + ", zipPath:" + zipPath);
        ModuleUpdateUtil.downloadFile(moduleInfo.getUrl(), zipFile, 30 * 1000);

        TVKLogger.info(TAG, "check zip file md5:" + moduleInfo.getMd5());
        String downLoadMd5 = computeFileMd5(zipPath);
        // The comparison ignores case, so upper- and lower-case hex digests both match. Hashing
        // errors are logged inside computeFileMd5 rather than thrown, so they surface here as a
        // mismatch.
        if (!downLoadMd5.equalsIgnoreCase(moduleInfo.getMd5())) {
            throw new Exception("verify md5 error.");
        }
        TVKLogger.info(TAG, "" + destPath);
        // Extracts into destPath itself, the same directory that holds lib.zip.
        TVKFileUtils.unzip(zipPath, destPath);
        TVKLogger.info(TAG, "");
        File zipPathFile = new File(zipPath);
        // A failed delete is only not logged; the download still counts as successful and the
        // archive may remain.
        if (zipPathFile.delete()) {
            TVKLogger.info(TAG, "zipPath delete.");
        }
    }

    /**
     * Only clears a file that already exists. If none exists, it returns a File for a path not yet
     * created and leaves creation to downloadFile. When the delete fails, createNewFile returns
     * false and the old content remains. An IOException from createNewFile propagates to
     * downloadModule.
     */
    private File prepareZipFile(String zipPath) throws Exception {
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            if (!zipFile.delete()) {
                TVKLogger.info(TAG, "zip file delete err.");
            }
            boolean b = zipFile.createNewFile();
            if (!b) {
                TVKLogger.info(TAG, "file already exists.");
            }
        }
        return zipFile;
    }

    /**
     * Example: "/data/m" and "/data/m/" both become "/data/m/lib.zip".
     */
    private String appendPath(String path) {
        String zipPath;
        if (path.endsWith(File.separator)) {
            zipPath = path + "lib.zip";
        } else {
            zipPath = path + File.separator + "lib.zip";
        }
        return zipPath;
    }

    /**
     * Hashes only an existing regular file; a missing path, a directory or any exception falls
     * through to the fallback value.
     */
    private static String computeFileMd5(String path) {
        try {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                return TVKFileUtils.fileMd5(file);
            }
        } catch (Exception e) {
            TVKLogger.error(TAG, e);
        }
        return "";
    }

    /**
     * Null covers empty arguments, names not in the supported list (matched by exact equality) and
     * any failure inside ModuleInfoRequest.
     */
    @Override
    public TVKModuleInfo getUpdateModuleInfo(@NonNull String moduleName, @NonNull String version) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(version)) {
            TVKLogger.warn(TAG, "moduleName:" + moduleName + ", curModuleVer:" + version);
            return null;
        }
        if (!supportedModules.contains(moduleName)) {
            TVKLogger.warn(TAG, "getUpdateModuleInfo moduleName: " + moduleName + " is invalid");
            return null;
        }
        ModuleInfoRequest requester = new ModuleInfoRequest(context);
        TVKModuleInfo updateModuleInfo = requester.requestModuleInfo(moduleName, version);
        if (updateModuleInfo == null) {
            TVKLogger.info(TAG, "no remote update module info");
            return null;
        }
        return updateModuleInfo;
    }
}
