/*
 * Parses a server update response into a TVKModuleInfo for this device's CPU ABI, downloads a file
 * by streaming chunks to disk, and keeps module info on disk with Java serialization. It also
 * manages per-module "_load_so.lock" files in the app cache dir, which serialize loading native
 * libraries against moving new ones into place. getCpuArch computes the ABI string once and reuses
 * it. parseModuleInfo uses it to choose the download entry. saveModuleInfo and loadModuleInfo are
 * the write and read halves of the lib.config file the updater keeps.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.http.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.utils.ParcelFileStore;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.tools.utils.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新工具类
 *
 */
public class ModuleUpdateUtil {
    private static final String TAG = "TVKModuleUpdateUtil";

    /**
     * Cached ABI string. Empty means not computed yet; after the first getCpuArch call it holds
     * one of x86, mips, armeabi, armeabi-v7a or arm64-v8a.
     */
    private static String cpuArch = "";

    /**
     * Returns null unless the response has ret 0, a module_name equal to moduleName, and a
     * module_info entry whose cpu_abi matches getCpuArch(). A missing required key throws
     * JSONException, which is caught and also gives null. On success the result carries name,
     * update_ver, force flag, arch, url, md5 and the running SDK version.
     */
    public static TVKModuleInfo parseModuleInfo(String jsonStr, String moduleName) {
        TVKModuleInfo moduleInfo = new TVKModuleInfo();
        TVKLogger.info(TAG, "input jsonStr=" + jsonStr);
        try {
            JSONObject config = new JSONObject(jsonStr);

            int ret = config.getInt("ret");
            if (ret != 0) {
                TVKLogger.warn(TAG, "config.ret=" + ret);
                return null;
            }

            String configModuleName = config.getString("module_name");
            if (!configModuleName.equals(moduleName)) {
                TVKLogger.warn(TAG, "moduleName=" + moduleName + ", config.c_so_name=" + configModuleName);
                return null;
            }

            moduleInfo.setModuleName(moduleName);

            String updateVer = config.getString("update_ver");
            moduleInfo.setModuleVersion(updateVer);

            // An absent force_update counts as forced, so the update is not held back on the
            // server side.
            boolean forceUpdate = config.optBoolean("force_update", true);
            moduleInfo.setForceUpdate(forceUpdate);

            JSONArray archInfo = config.getJSONArray("module_info");
            final String cpuArch = ModuleUpdateUtil.getCpuArch();
            int size = archInfo.length();
            // The first matching entry wins. For example, with cpuArch arm64-v8a and entries for
            // armeabi-v7a then arm64-v8a, the loop skips index 0 and takes url and md5 from index
            // 1.
            for (int i = 0; i < size; i++) {
                if (archInfo.getJSONObject(i).getString("cpu_abi").equals(cpuArch)) {
                    moduleInfo.setArch(cpuArch);
                    moduleInfo.setUrl(archInfo.getJSONObject(i).getString("url"));
                    moduleInfo.setMd5(archInfo.getJSONObject(i).getString("md5"));
                    break;
                }
            }

            // Catches both no ABI match (url never set) and a matching entry whose url is an empty
            // string.
            if (TextUtils.isEmpty(moduleInfo.getUrl())) {
                TVKLogger.warn(TAG, "not found " + cpuArch + " library.");
                return null;
            }

            // Records the SDK version the module was fetched for;
            // TVKModuleUpdater.getCompatibleVersion compares it on later runs to decide whether
            // the saved version still counts.
            moduleInfo.setSdkVersion(TVKBaseInfo.getSdkVersion());
        } catch (JSONException e) {
            TVKLogger.printException(TAG, e);
            return null;
        }
        return moduleInfo;
    }

    /**
     * Truncates or creates savePath first, then ParcelFileStore pushes the body through onData.
     * The stream is closed whether the download succeeds or throws, and the IOException still
     * reaches the caller.
     */
    public static void downloadFile(@NonNull String url, File savePath, int bufferSize) throws IOException {
        final FileOutputStream out = new FileOutputStream(savePath);
        try {
            ParcelFileStore.getInstance().download(url, null, bufferSize, new ITVKHttpProcessor.ITVKHttpDataCallback() {
                @Override
                public void onComplete() throws IOException {

                }

                @Override
                public void onHeaders(final Map<String, List<String>> headers) throws IOException {

                }

                @Override
                public void onData(final byte[] bytes, final int len) throws IOException {
                    // Writes only the first len bytes, because the callback buffer may be larger
                    // than the valid data.
                    out.write(bytes, 0, len);
                }
            });
        } catch (IOException e) {
            throw e;
        } finally {
            // On failure a partially written file stays at savePath; the caller must handle or
            // delete it.
            out.close();
        }
    }

    /**
     * Blocks until this process holds an exclusive lock on cacheDir/<name>_load_so.lock. Any
     * failure is logged and returns null, so callers must accept a null lock.
     */
    public static FileLock acquireLoadLock(String name) {
        FileLock lock = null;
        RandomAccessFile raFile = null;
        try {
            raFile = new RandomAccessFile(
                    TVKCommParams.getApplicationContext().getCacheDir().getAbsolutePath() + File.separator + name
                            + "_load_so.lock", "rw");
            lock = raFile.getChannel().lock();

        } catch (Exception e) {
            TVKLogger.printException(TAG, e);
            closeQuietly(raFile);
        }

        return lock;
    }

    /**
     * Accepts null, so it can be paired directly with acquireLoadLock or tryAcquireLoadLock
     * whatever they returned; release errors are only logged.
     */
    public static void releaseLock(FileLock fileLock) {
        try {
            if (fileLock != null) {
                fileLock.release();
                fileLock.channel().close();
            }
        } catch (Exception e) {
            TVKLogger.printException(TAG, e);
        }
    }

    static void closeQuietly(RandomAccessFile raFile) {
        if (raFile == null) {
            return;
        }
        try {
            raFile.close();
        } catch (IOException e) {
            TVKLogger.printException(TAG, e);
        }
    }

    /**
     * Creates the file if absent, then overwrites it with the serialized object. infoObject must
     * be Serializable or writeObject throws. A failure while writing propagates, while a failure
     * while closing is only logged.
     */
    public static void saveModuleInfo(String infoPath, TVKModuleInfo infoObject) throws IOException {
        File infoSaver = new File(infoPath);
        if (!infoSaver.exists()) {
            if (!infoSaver.createNewFile()) {
                throw new IOException("create file failed, filename" + infoPath);
            }
        }

        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(infoSaver));
            out.writeObject(infoObject);
        } catch (Exception e) {
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    TVKLogger.printException(TAG, e);
                }
            }
        }
    }

    /**
     * Maps the ScreenUtils code to an ABI directory name: 1 gives x86, 2 gives mips, 3 to 5 give
     * armeabi, 7 gives arm64-v8a, and the rest fall to default.
     */
    public static String getCpuArch() {
        if (!TextUtils.isEmpty(cpuArch)) {
            return cpuArch;
        }

        final int i = ScreenUtils.getCpuArchitecture();
        TVKLogger.info(TAG, "getCpuArch, cpu arch:" + i);
        switch (i) {
        // Example: a code of 6 or 0 reaches default with i <= 7 and becomes armeabi-v7a, while 9
        // becomes arm64-v8a.
        case 1:
            cpuArch = "x86";
            break;
        case 2:
            cpuArch = "mips";
            break;
        case 3:
        case 4:
        case 5:
            cpuArch = "armeabi";
            break;
        case 7:
            cpuArch = "arm64-v8a";
            break;
        default:
            // newer architectures than 7 are treated as arm64, everything else as armeabi-v7a
            if (i > 7) {
                cpuArch = "arm64-v8a";
            } else {
                cpuArch = "armeabi-v7a";
            }
            break;
        }
        TVKLogger.info(TAG, "getCpuArch, cpuArch:" + cpuArch);
        return cpuArch;
    }

    /**
     * Non-blocking form of acquireLoadLock on the same lock file. It returns null when another
     * process already holds the lock or when opening or locking fails.
     */
    public static FileLock tryAcquireLoadLock(String name) {
        FileLock lock = null;
        RandomAccessFile raFile = null;
        try {
            raFile = new RandomAccessFile(
                    TVKCommParams.getApplicationContext().getCacheDir().getAbsolutePath() + File.separator + name
                            + "_load_so.lock", "rw");
            lock = raFile.getChannel().tryLock();
            if (lock == null) {
                closeQuietly(raFile);
            }

        } catch (Exception e) {
            TVKLogger.printException(TAG, e);
            closeQuietly(raFile);
        }
        return lock;
    }

    /**
     * 从文件中读取当前模块的信息
     */
    public static TVKModuleInfo loadModuleInfo(String infoPath) {
        // Returns null when the file is missing, is a directory, or cannot be read or cast to
        // TVKModuleInfo. The updater then treats the module as having no installed version.
        TVKModuleInfo moduleInfo = null;
        ObjectInputStream in = null;
        try {
            File infoSaver = new File(infoPath);
            // The directory check keeps FileInputStream from being opened on a directory path.
            if (infoSaver.exists() && !infoSaver.isDirectory()) {
                in = new ObjectInputStream(new FileInputStream(infoSaver));
                moduleInfo = (TVKModuleInfo) in.readObject();
            }
        } catch (Exception e) {
            // an unreadable config is treated as missing
        } finally {
            if (in != null) {
                try {
                    // The stream is closed only if it was opened; a close error is logged and does
                    // not affect the returned value.
                    in.close();
                } catch (IOException e) {
                    TVKLogger.printException(TAG, e);
                }
            }
        }

        return moduleInfo;
    }
}
