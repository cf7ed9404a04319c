/*
 * Supplies a module loader that decides, for each native library, whether to load the copy bundled
 * with the app via System.loadLibrary or an updated copy from the module cache via System.load. A
 * library name is mapped to a module name by substring match. The cached version is then read
 * through the ITVKModuleQueryMgr that TVKModuleFactory creates. The cached file is chosen only
 * when version comparison favours it and a per-module load lock is acquired. Failures along the
 * cached path fall back to the bundled library.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleLibraryLoader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleQueryMgr;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.ITPModuleLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public final class TVKModuleLibraryLoader implements ITVKModuleLibraryLoader {
    private static final String TAG = "TVKPlayer[TVKModuleLibraryLoader]";

    /**
     * Keys are substrings searched for in the incoming library name and values are module names,
     * so "TPCore-master" maps to "TPCore". The first key found in HashMap iteration order wins,
     * and that order is unspecified.
     */
    private static final Map<String, String> libNameMap = new HashMap<>();
    static {
        libNameMap.put("DownloadProxy", "DownloadProxy");
        libNameMap.put("TPCore-master", "TPCore");
        libNameMap.put("ckeygenerator", "ckeygenerator");
        libNameMap.put("ckguard", "ckguard");
    }

    /**
     * Package-level entry point that only forwards to loadSystemLibrary, keeping its path and file
     * checks.
     */
    static void loadLibraryFromPath(String libPath) throws Throwable {
        loadSystemLibrary(libPath);
    }

    @Override
    public ITPModuleLoader getLoader() {
        // Returns no loader when the factory yields nothing. The factory is called again inside
        // loadLibrary for every library loaded.
        if (TVKModuleFactory.create(TVKCommParams.getApplicationContext()) == null) {
            return null;
        }
        return new ITPModuleLoader() {
            @Override
            public void loadLibrary(@NonNull String libName, @NonNull String apkVersion) throws Throwable {
                TVKLogger.info(TAG, "getModuleLoader, libName:" + libName + ", apk so version:" + apkVersion);
                // Example: "TPCore-master" contains the key "TPCore-master" and resolves to
                // "TPCore", which isModuleSupported accepts. A name matching no key resolves to ""
                // and is rejected with FileNotFoundException.
                String moduleName = resolveModuleName(libName);
                if (!isModuleSupported(moduleName)) {
                    throw new FileNotFoundException("moduleName:" + moduleName + " not exist");
                }
                // The cast relies on the factory's object also implementing ITVKModuleQueryMgr, as
                // TVKModuleUpdaterMgr does.
                ITVKModuleQueryMgr moduleQueryMgr = (ITVKModuleQueryMgr) TVKModuleFactory.create(TVKCommParams.getApplicationContext());
                String cacheVersion;
                try {
                    // Before the manager's init this throws IllegalStateException, and with no
                    // readable lib.config version it throws FileNotFoundException. Both turn into
                    // an empty version and a load of the bundled library.
                    cacheVersion = moduleQueryMgr.getModuleVersion(moduleName);
                } catch (Exception e) {
                    TVKLogger.warn(TAG, "getModuleLoader exception:" + e + ", moduleName:" + moduleName + ", libName:" + libName);
                    cacheVersion = "";
                }
                TVKLogger.info(TAG, "getModuleLoader, updateModule " + moduleName + " lib cache so version:" + cacheVersion);
                if (TextUtils.isEmpty(cacheVersion) || cacheVersion.contains("0.0.0.0")) {
                    System.loadLibrary(libName);
                    TVKLogger.info(TAG, "load original library:" + libName + " success.");
                    return;
                } else {
                    if (TextUtils.isEmpty(apkVersion)) {
                        apkVersion = "";
                    }
                    TVKLogger.info(TAG, "version compare:" + apkVersion + "" + cacheVersion);
                    // A non-negative result keeps the bundled library; only a negative result goes
                    // on to the cached copy.
                    int compareResult = TVKBaseInfo.compareVersion(apkVersion, cacheVersion);
                    if (compareResult >= 0) {
                        System.loadLibrary(libName);
                        TVKLogger.info(TAG, "load original library:" + libName + " success.");
                        return;
                    }
                    FileLock lock = null;
                    try {
                        String libPath = moduleQueryMgr.getModulePath(moduleName, libName);
                        TVKLogger.info(TAG, "getModuleLoader, updateModule " + moduleName + " cache so path:" + libPath);
                        // A null lock means the cached copy is not loaded; the bundled library is
                        // loaded instead.
                        lock = ModuleUpdateUtil.tryAcquireLoadLock(moduleName);
                        if (lock == null) {
                            TVKLogger.info(TAG, "other process moving libPath:" + libPath + ", load original library: " + libName);
                            System.loadLibrary(libName);
                        } else {
                            loadLibraryFromPath(libPath);
                            TVKLogger.info(TAG, "load path:" + libPath + " success.");
                        }
                        // Runs on both branches, so the lock is released after either load, with
                        // null passed when none was acquired.
                        ModuleUpdateUtil.releaseLock(lock);
                    } catch (Throwable th) {
                        TVKLogger.error(TAG, th);
                        ModuleUpdateUtil.releaseLock(lock);
                        System.loadLibrary(libName);
                    }
                }
            }

        };
    }

    /**
     * Checks the path before System.load so that a bad path fails with IllegalArgumentException or
     * FileNotFoundException instead of a link error.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadSystemLibrary(String libPath) throws Throwable {
        if (TextUtils.isEmpty(libPath)) {
            throw new IllegalArgumentException("loadLibrary failed, libPath is empty");
        }
        File libFile = new File(libPath);
        if (!libFile.exists() || !libFile.isFile()) {
            throw new FileNotFoundException();
        }

        System.load(libPath);
    }

    /**
     * Acts as an allow-list: it returns the same string for the four accepted names and null for
     * anything else, with exact, case-sensitive matching.
     */
    private static String validateModuleName(String originName) {
        if (originName.equals("DownloadProxy")) {
            return "DownloadProxy";
        }
        if (originName.equals("TPCore")) {
            return "TPCore";
        }
        if (originName.equals("ckeygenerator")) {
            return "ckeygenerator";
        }
        if (originName.equals("ckguard")) {
            return "ckguard";
        }
        return null;
    }

    /**
     * Returns the value of the first map key contained in libName, or "" when none matches.
     */
    private String resolveModuleName(@NonNull String libName) throws IllegalArgumentException {
        if (TextUtils.isEmpty(libName)) {
            throw new IllegalArgumentException("libName is empty");
        }
        String simpleName = "";
        for (Map.Entry<String, String> entry : libNameMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (libName.contains(key)) {
                simpleName = value;
                break;
            }
        }
        TVKLogger.info(TAG, "getModuleLoader, moduleName:" + simpleName);
        return simpleName;
    }

    /**
     * A name passes only when it is non-empty and exactly one of the four names validateModuleName
     * accepts. Every value in libNameMap is among them.
     */
    private boolean isModuleSupported(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return false;
        }
        String simpleName = validateModuleName(moduleName);
        TVKLogger.info(TAG, "getModuleLoader, tp moduleName:" + moduleName);
        return !TextUtils.isEmpty(simpleName);
    }
}
