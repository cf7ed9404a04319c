/*
 * Coordinates module updates and answers queries about updated modules. init runs once per
 * instance: it prunes the cache root of loose files and of directories for other player versions,
 * narrows the root to the current version's subdirectory and starts one asynchronous
 * TVKModuleUpdater per known module. getModulePath and getModuleVersion then look inside that
 * versioned root and throw before init. One lock object serializes init, the queries and
 * updatePlayerCoreLib. A static map of file locks is passed to every updater, and
 * getPlayerCoreLibUpdateState checks it to detect a core update in progress.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.moduleupdate.ITVKModuleUpdaterMgr;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleDownloader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleQueryMgr;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.ErrorCodes;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKFileUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TVKModuleUpdaterMgr implements ITVKModuleUpdaterMgr, ITVKModuleQueryMgr {
    private static final String TAG = "TVKPlayer[TVKModuleUpdaterMgr]";

    /**
     * Fixed module list, also handed to the default TVKModuleDownloader as its supported names.
     */
    private static final List<String> moduleNames = new ArrayList<>();
    /**
     * Static, so one map is shared by all instances and all updaters. The presence of a module's
     * key is what isLocked reports.
     */
    private static final Map<String, FileLock> fileLocks = new HashMap<>();

    static {
        moduleNames.add("TPCore");
        moduleNames.add("DownloadProxy");
        moduleNames.add("ckeygenerator");
        moduleNames.add("ckguard");
    }

    private final Context context;
    /**
     * Not final because init appends the player version. Before init it is the SDK directory under
     * the cache dir, and after init it is that directory's "<version>" subdirectory.
     */
    private String moduleRootDir;
    private final ITVKModuleDownloader downloader;

    private boolean initialized = false;
    private final Object lock = new Object();

    /**
     * No-op callbacks used for init's background updates and when updatePlayerCoreLib receives a
     * null listener.
     */
    private final ITVKModuleUpdateListener defaultListener = new ITVKModuleUpdateListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(TVKError error) {

        }
    };

    /**
     * Stores the application context so that a short-lived context passed in is not retained.
     */
    public TVKModuleUpdaterMgr(Context context, ITVKModuleDownloader downloader) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        this.context = context.getApplicationContext();
        this.moduleRootDir = this.context.getCacheDir() + File.separator + "TencentVideoSdk";
        this.downloader = downloader == null ? new TVKModuleDownloader(this.context, moduleNames) : downloader;
    }

    /**
     * Repeated calls return early. Each module's updater is created and started separately, so a
     * failure for one is logged without stopping the rest, and the instance is marked initialized
     * even if some updaters failed.
     */
    @Override
    public void init() {
        synchronized (lock) {
            if (initialized) {
                TVKLogger.info(TAG, "TVKModuleUpdaterMgr has already been initialized");
                return;
            }
            TVKLogger.info(TAG, "init start");
            String playerVersion = TVKBaseInfo.getVersion();
            if (!TextUtils.isEmpty(moduleRootDir)) {
                deleteStaleFiles(moduleRootDir, playerVersion);
            }
            // Must follow deleteStaleFiles, which prunes the unversioned root so that only the
            // current version's directory survives as a sibling.
            moduleRootDir += File.separator + playerVersion;
            for (String moduleName : moduleNames) {
                try {
                    TVKModuleUpdater updater = new TVKModuleUpdater(context, moduleRootDir, fileLocks, downloader);
                    updater.updateModuleAsync(moduleName, false, defaultListener);
                } catch (Throwable th) {
                    TVKLogger.error(TAG, th);
                }
            }
            TVKLogger.info(TAG, "init complete");
            initialized = true;
        }
    }

    /**
     * Returns 0 when the player core type is 3, 3 when an updated core library is found on disk, 2
     * while a TPCore entry exists in fileLocks, and 1 otherwise. Before init, getModulePath throws
     * IllegalStateException, so this throws unless the core type is 3.
     */
    @Override
    public int getPlayerCoreLibUpdateState() {
        if (TVKSDKMgr.getPlayerCoreType() == 3) {
            return 0;
        }
        String pcoreLibPath = getModulePath("TPCore", "TPCore-master");
        if (!TextUtils.isEmpty(pcoreLibPath)) {
            return 3;
        }
        if (isLocked("TPCore")) {
            return 2;
        }
        return 1;
    }

    /**
     * A linear scan with the same result as fileLocks.containsKey(name); it reads the shared map
     * without holding lock.
     */
    private boolean isLocked(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        Set<Map.Entry<String, FileLock>> entries = fileLocks.entrySet();
        for (Map.Entry<String, FileLock> entry : entries) {
            String modelName = entry.getKey();
            if (name.equals(modelName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getModulePath(String moduleName, String libName) throws IllegalStateException {
        synchronized (lock) {
            if (!initialized) {
                throw new IllegalStateException("TVKModuleUpdaterMgr not init.");
            }
            // Prefixes "lib" (for example "TPCore-master" becomes "libTPCore-master"). The file is
            // searched for under <root>/<moduleName> for the CPU architecture that
            // ModuleUpdateUtil reports.
            String fullLibName = "lib" + libName + "";
            String libPath = moduleRootDir + File.separator + moduleName;
            String resultPath = TVKFileUtils.findLibrary(fullLibName, ModuleUpdateUtil.getCpuArch(), new File(libPath));
            TVKLogger.info(TAG, "getModulePath, moduleName:" + moduleName + ", libName:" + libName + ", libPath:" + resultPath);
            return resultPath;
        }
    }

    @Override
    public String getModuleVersion(String moduleName) throws FileNotFoundException, IllegalStateException {
        synchronized (lock) {
            if (!initialized) {
                throw new IllegalStateException("moduleUpdaterMgr not init.");
            }
            // Reads <root>/<moduleName>/lib.config. A missing file or an empty version raises
            // FileNotFoundException, which the library loader turns into a load of the bundled
            // library.
            String modelInfoFile = moduleRootDir + File.separator + moduleName + File.separator + "lib.config";
            TVKModuleInfo moduleInfo = ModuleUpdateUtil.loadModuleInfo(modelInfoFile);
            if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.getModuleVersion())) {
                throw new FileNotFoundException(moduleName + " getModuleVersion is null");
            }
            TVKLogger.info(TAG, "getModuleVersion, moduleName:" + moduleName + ", module info:" + moduleInfo);
            return moduleInfo.getModuleVersion();
        }
    }

    /**
     * A null listener is replaced by the no-op one. Failures, including the not-initialized case,
     * are reported through onFailure with code -1 rather than thrown, and the callbacks here run
     * while lock is held.
     */
    @Override
    public void updatePlayerCoreLib(ITVKModuleUpdateListener listener) {
        synchronized (lock) {
            if (listener == null) {
                listener = defaultListener;
            }
            if (!initialized) {
                TVKLogger.warn(TAG, "updatePlayerCoreLib, TVKModuleUpdaterMgr not initialized");
                TVKError error = new TVKError(ErrorCodes.ErrorModule.MODULE_UPDATE, -1);
                error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, "TVKModuleUpdaterMgr not initialized");
                listener.onFailure(error);
                return;
            }
            try {
                TVKModuleUpdater updater = new TVKModuleUpdater(context, moduleRootDir, fileLocks, downloader);
                updater.updateModuleAsync("TPCore", true, listener);
            } catch (Throwable th) {
                TVKLogger.error(TAG, th);
                TVKError error = new TVKError(ErrorCodes.ErrorModule.MODULE_UPDATE, -1);
                error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, th);
                listener.onFailure(error);
            }
        }
    }

    /**
     * listFiles returns null when the directory does not exist or cannot be read, so a first run
     * has nothing to prune. Results of the deletions are ignored.
     */
    private void deleteStaleFiles(String dir, String currentVersion) {
        File root = new File(dir);
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        // 删除所有文件及非当前版本的目录
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            } else if (!currentVersion.equals(f.getName())) {
                TVKFileUtils.deleteRecursively(f);
            }
        }
    }
}
