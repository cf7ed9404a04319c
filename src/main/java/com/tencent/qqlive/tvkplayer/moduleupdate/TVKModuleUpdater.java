/*
 * Runs the update of one named native module. It reads the installed lib.config and works out the
 * effective current version. On a background executor it then asks the ITVKModuleDownloader for
 * the latest info and decides whether to update. Only the process that wins a per-module
 * "_update.lock" downloads into a cache temp dir and writes a temp lib.config. Under the load lock
 * it cleans the storage root and moves the .so files into <storage>/<module>/<version>/<arch> and
 * the config beside them. Results go to the listener: onSuccess for no-update and finished cases,
 * onFailure for lock contention or any thrown error.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.moduleupdate.ITVKModuleUpdaterMgr;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleDownloader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.ErrorCodes;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKFileUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Map;

/**
 * 模块更新主流程(检测更新、下载动态库并移入模块存储目录)
 *
 */
public final class TVKModuleUpdater {
    private final static String TAG = "TVKPlayer[TVKModuleUpdater]";

    /**
     * Used for the cache dir, which holds both the temp download dir and the update lock files.
     */
    private final Context context;

    private final String tempDir;

    private final String moduleStoragePath;

    private final ITVKModuleDownloader moduleApi;

    /**
     * Caller-owned map. Update locks acquired here are stored in it under the module name and are
     * not released by this class.
     */
    private final Map<String, FileLock> syncLocks;

    public TVKModuleUpdater(@NonNull Context context,
            @NonNull String moduleStoragePath,
            @NonNull Map<String, FileLock> syncLocks,
            ITVKModuleDownloader moduleApi) throws IllegalArgumentException {
        // Explicit runtime check, because @NonNull alone does not stop a null argument. syncLocks
        // is not checked, and moduleApi may be null, which makes every update find no latest info
        // and end in onSuccess.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (TextUtils.isEmpty(moduleStoragePath)) {
            throw new IllegalArgumentException("TVKModuleUpdater, invalid module storage path.");
        }

        this.context = context;
        this.moduleStoragePath = moduleStoragePath;
        this.tempDir = this.context.getCacheDir() + File.separator + "TencentVideoSdkTemp";
        this.syncLocks = syncLocks;
        this.moduleApi = moduleApi;
    }

    /**
     * Directory creation and reading the current config run on the caller's thread, so an
     * IOException from ensureDirectory reaches the caller. Everything after that runs on the
     * common executor and reports only through the listener.
     */
    public void updateModuleAsync(final String moduleName, boolean force,
            @NonNull final ITVKModuleUpdaterMgr.ITVKModuleUpdateListener listener) throws IOException {
        String moduleStorageDir = moduleStoragePath + File.separator + moduleName;
        String tempModuleDir = tempDir + File.separator + moduleName;

        ensureDirectory(moduleStorageDir);
        ensureDirectory(tempModuleDir);

        TVKModuleInfo curModuleInfo = ModuleUpdateUtil
                .loadModuleInfo(moduleStorageDir + File.separator + "lib.config");
        TVKLogger.info(TAG, "updateModuleAsync " + moduleName + ", moduleInfo is " + curModuleInfo);

        // Worked out before the task is queued, so the background work compares against the
        // version installed when the call was made.
        final String currentVersion = getCompatibleVersion(curModuleInfo);
        final boolean forceUpdate = force;
        TaskRunner.getInstance().getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TVKModuleInfo latestModuleInfo = getLatestModuleInfo(currentVersion,
                        moduleName);

                TVKLogger.info(TAG, "module name:" + moduleName + ", current version:"
                        + currentVersion + ", latestModuleInfo:" + latestModuleInfo);

                // A null latest info, an unforced update or a version that is not newer all end
                // here as success without touching any files.
                if (!needsUpdate(currentVersion, latestModuleInfo, forceUpdate)) {
                    listener.onSuccess();
                    return;
                }

                // 只允许一个进程更新，其他进程一般只负责加载
                if (TVKModuleUpdater.this.tryAcquireUpdateLock(moduleName)) {
                    TVKLogger.info(TAG, "no need to update, other process is updating " + moduleName);
                    TVKError err = new TVKError(ErrorCodes.ErrorModule.MODULE_UPDATE, -1);
                    err.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, "other process is updating" + moduleName);
                    listener.onFailure(err);
                    return;
                }

                try {
                    // Download and config writing both target the temp dir, so a failed download
                    // leaves the installed module in storage untouched.
                    installModule(latestModuleInfo);
                    ModuleUpdateUtil.saveModuleInfo(tempModuleDir + File.separator
                            + "lib.config", latestModuleInfo);

                    // 要更新到moduleStoragePath目录中，需要等加载加锁
                    FileLock loadLock = ModuleUpdateUtil.acquireLoadLock(
                            moduleName);
                    // Reports no outcome; when it returns early, the listener still receives
                    // onSuccess.
                    moveTempModuleFiles(moduleName);
                    ModuleUpdateUtil.releaseLock(loadLock);

                    listener.onSuccess();
                } catch (Throwable e) {//这里更新失败返回码为111002
                    TVKLogger.printException(TAG, e);
                    TVKError err = new TVKError(ErrorCodes.ErrorModule.MODULE_UPDATE,
                            111002);
                    err.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, e);
                    listener.onFailure(err);
                }
            }
        });

    }

    private void moveTempModuleFiles(String moduleName) {
        // tempDir + "moduleName", 只有更新成功包含lib.config和相应的so
        String tempModuleDir = tempDir + File.separator + moduleName;
        String tempModuleInfoPath = tempModuleDir + File.separator + "lib.config";

        // The temp lib.config is written last in updateModuleAsync, so its absence means no
        // finished download is waiting to be moved.
        TVKModuleInfo curModuleInfo = ModuleUpdateUtil.loadModuleInfo(tempModuleInfoPath);
        TVKLogger.info(TAG, "moveTempModuleSoAndCleanUp, curInfo:" + curModuleInfo);
        if (curModuleInfo == null) {
            return;
        }

        File tempDir = new File(tempModuleDir);
        if (!tempDir.exists() || !tempDir.isDirectory()) {
            return;
        }

        // 更新成功，清空module存储目录
        TVKFileUtils.cleanDirectory(new File(moduleStoragePath));
        TVKLogger.info(TAG, "moveTempModuleSoAndCleanUp, cleanup path:" + moduleStoragePath);

        // moduleStoragePath + "moduleName" + moduleName
        String moduleStorageDir = moduleStoragePath + File.separator + moduleName;
        // moduleStorageDir + version + "cpuabi"
        String curModuleSoPathStr = moduleStorageDir + File.separator + curModuleInfo.getModuleVersion()
                + File.separator + curModuleInfo.getArch();
        File curModuleSoPath = new File(curModuleSoPathStr);
        // Rejects a version or arch value that, once resolved, points outside this module's
        // storage directory.
        if (!isInsideDirectory(new File(moduleStorageDir), curModuleSoPath)) {
            TVKLogger.warn(TAG, "archDir is outside module storage dir.");
            return;
        }
        if (!curModuleSoPath.exists()) {
            if (!curModuleSoPath.mkdirs()) {
                TVKLogger.warn(TAG, "archDir create failed.");
                return;
            }
        }

        // 将tempDir的so文件搬移到curModuleSoPath路径下
        boolean copyResult = TVKFileUtils.moveFilesBySuffix(tempDir, curModuleSoPath, ".so");
        if (!copyResult) {
            return;
        }

        TVKLogger.info(TAG, "moveTempModuleSoAndCleanUp, move so success.");

        // lib.config移到moduleStorageDir
        File tempModuleInfoFile = new File(tempModuleInfoPath);
        String moduleInfoPath = moduleStorageDir + File.separator + "lib.config";
        // The config is moved only after the .so move succeeds. If the rename fails, the temp
        // directory keeps it and is not cleaned.
        if (!tempModuleInfoFile.renameTo(new File(moduleInfoPath))) {
            TVKLogger.info(TAG, "moveTempModuleSoAndCleanUp, rename config file failed!");
        } else {
            // 更新成功后，同时清理tempDir
            TVKFileUtils.cleanDirectory(new File(tempModuleDir));
            TVKLogger.info(TAG, "moveTempModuleSoAndCleanUp, rename config file success and clear tempDir");
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The added separator stops /x/mod
     * from matching /x/modB and excludes baseDir itself. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            TVKLogger.printException(TAG, e);
            return false;
        }
    }

    private TVKModuleInfo getLatestModuleInfo(String current_ver, String moduleName) {
        TVKModuleInfo ret = null;

        if (moduleApi != null) {
            final String curVer = TextUtils.isEmpty(current_ver) ? "V0.0.0.0" : current_ver;
            ret = moduleApi.getUpdateModuleInfo(moduleName, curVer);
        }

        return ret;
    }

    /**
     * A regular file at the path is deleted first, then missing directories are created. If the
     * path is a file, it is deleted, then exists() is false, then mkdirs() runs. An existing
     * directory is left as is, and any failed step throws.
     */
    private void ensureDirectory(String dirPath) throws IOException {
        final File dir = new File(dirPath);
        boolean success = dir.isFile() ? dir.delete() : true;
        success = dir.exists() ? success : dir.mkdirs();
        if (!success) {
            throw new IOException("create directory failed.");
        }
    }

    private boolean needsUpdate(String currentVersion, TVKModuleInfo newModuleInfo, boolean force) {
        if (newModuleInfo == null) {
            TVKLogger.info(TAG, "no need to update, moduleInfo is null");
            return false;
        }

        if (!newModuleInfo.isForceUpdate() && !force) {
            TVKLogger.info(TAG, "no need to update, not to force");
            return false;
        }

        int ret;
        try {
            ret = TVKBaseInfo.compareVersion(currentVersion, newModuleInfo.getModuleVersion());
        } catch (Exception e) {
            TVKLogger.printException(TAG, e);

            return false;
        }

        if (ret < 0) {
            TVKLogger.info(TAG, "need to update, curVer is earlier than updateVer");
            return true;
        } else if (ret > 0) {
            TVKLogger.warn(TAG, "checkUpdate, ret > 0.");
            return false;
        } else {
            return false;
        }
    }

    /**
     * Clears the temp module directory before downloading so stale .so files from an earlier
     * attempt are not moved later. A mkdirs failure is only logged, so downloadModule may then
     * throw and reach the onFailure path.
     */
    private void installModule(TVKModuleInfo moduleInfo) throws Exception {
        if ((moduleApi == null) || (moduleInfo == null)) {
            return;
        }

        final String moduleDirPath = tempDir + File.separator + moduleInfo.getModuleName();
        final File moduleDir = new File(moduleDirPath);

        boolean mkResult = true;
        if (!moduleDir.exists()) {
            mkResult = moduleDir.mkdirs();
        }
        if (!mkResult) {
            TVKLogger.info(TAG, "downloadModuleFile mkdir failed!");
        }

        TVKFileUtils.cleanDirectory(moduleDir);

        moduleApi.downloadModule(moduleDirPath, moduleInfo);
    }

    private String getCompatibleVersion(TVKModuleInfo curModuleInfo) {
        try {
            if (curModuleInfo != null &&
                    TVKBaseInfo.compareVersion(TVKBaseInfo.getSdkVersion(),
                            curModuleInfo.getSdkVersion()) == 0) {
                return curModuleInfo.getModuleVersion();
            }
        } catch (Exception e) {
            TVKLogger.printException(TAG, e);
        }

        return "V0.0.0.0";
    }

    /**
     * Returns false only when this process now holds cacheDir/<module>_update.lock. It returns
     * true when another process holds it (tryLock gives null) or on any exception, including the
     * OverlappingFileLockException FileChannel throws when this JVM already holds the lock.
     */
    private boolean tryAcquireUpdateLock(String moudleName) {
        RandomAccessFile raFile = null;
        try {
            raFile = new RandomAccessFile(
                    context.getCacheDir().getAbsolutePath() + File.separator + moudleName
                            + "_update.lock", "rw");
            FileLock lock = raFile.getChannel().tryLock();
            if (lock == null) {
                raFile.close();
                return true;
            } else {
                // Storing the lock keeps it held after this method returns; releasing it is left
                // to whoever owns syncLocks.
                syncLocks.put(moudleName, lock);
                TVKLogger.info(TAG, "current process get syncLock:" + lock);
            }
        } catch (Exception e) {
            ModuleUpdateUtil.closeQuietly(raFile);
            return true;
        }
        return false;
    }
}
