/*
 * Computes the app's working directory paths and hands them out. init must run first: it stores
 * the Application and picks a root under the app's external files directory, or a fixed sdcard
 * path when that directory is unavailable. It then derives every subdirectory path from that root,
 * and the camera paths from the external cache directory. Each getter creates its directory on
 * demand before returning the path. The other helpers create image files in the camera temp
 * directory and delete file trees recursively.
 */
package com.tencent.common.util;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.bible.utils.HashUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;

import java.io.File;
import java.io.IOException;

public class DirManager {

    private static final String TAG = "DirManager";

    /**
     * Set by init and public so other code can read the root path directly; it is null until init
     * runs.
     */
    public static String rootDir;
    private static Application app;
    /**
     * Evaluated once when the class loads, independently of init.
     */
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static String logDir;
    private static String configDir;
    private static String honorTempDir;
    private static String honorDir;
    private static String loaderDir;
    private static String picDir;
    private static String headDir;
    private static String offlineWebDir;
    private static String miscDir;
    private static String sdsDir;
    private static String mapDir;
    private static String jsonDir;
    private static String rnDir;
    private static String gameSaveDir;
    private static String gameCameraDir;
    private static String gameHonorDir;
    /**
     * init uses getExternalCacheDir's result, or the internal cache directory when external
     * storage is unavailable.
     */
    private static String externalCacheDir;
    private static String cameraRootDir;
    private static String cameraTempDir;
    private static String imageCacheDir;
    private static File[] dirsToCreate;

    /**
     * Returns the raw path without creating the directory, so clearCache does not recreate the
     * folder it is about to delete.
     */
    static String getCameraTempDirPath() {
        return cameraTempDir;
    }

    /**
     * Like every getter built on ensureDirectoryPath, it needs init first: a null path makes new
     * File throw NullPointerException.
     */
    public static String getCameraTempDir() {
        return ensureDirectoryPath(cameraTempDir);
    }

    public static String getGameCameraDir() {
        return ensureDirectoryPath(gameCameraDir);
    }

    /** The file named name in the game camera folder. */
    public static File getGameCameraFile(String name) {
        return new File(getGameCameraDir(), name);
    }

    public static File createTempImageFile() {
        return createImageFile("");
    }

    /**
     * An empty name becomes "IMG_" plus the current epoch milliseconds plus ".png". If the file
     * already exists, createNewFile leaves it alone. On an IOException the trace is printed and
     * the File is still returned, even if it was not created.
     */
    public static File createImageFile(String targetFileName) {
        if (TextUtils.isEmpty(targetFileName)) {
            StringBuilder sb = new StringBuilder();
            sb.append("IMG_");
            sb.append(System.currentTimeMillis());
            sb.append(".png");
            targetFileName = sb.toString();
        }
        File file = new File(getCameraTempDir(), targetFileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void clearCache() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HashUtil.delete(new File(getCameraTempDirPath()));
            }
        });
    }

    /**
     * Children are deleted depth-first before their directory, because File.delete fails on a
     * directory that is not empty. A plain file, or a directory whose listFiles returns null, goes
     * straight to delete. The boolean results of delete are not checked.
     */
    public static void deleteRecursive(File file) {
        if (!file.isFile()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File child : listFiles) {
                    if (child != null) {
                        deleteRecursive(child);
                    }
                }
            }
        }
        file.delete();
    }

    public static void deletePath(String path) {
        deleteRecursive(new File(path));
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable. In that case the
     * fixed fallback path is returned without being created here.
     */
    private static File resolveRootDir() {
        File externalFilesDir = app.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            return ensureDirectory(externalFilesDir);
        }
        return new File("/sdcard/tencent/GameHelper");
    }

    /**
     * mkdirs runs only when the directory does not already exist. A failure is logged, not thrown,
     * and the File is returned either way.
     */
    private static File ensureDirectory(File file) {
        if (!(file.exists() || file.mkdirs())) {
            StringBuilder sb = new StringBuilder();
            sb.append("Make dirs error !");
            sb.append(file.getAbsolutePath());
            TLog.e(TAG, sb.toString());
        }
        return file;
    }

    public static String getHeadDir() {
        return ensureDirectoryPath(headDir);
    }

    public static String getImageCacheDir() {
        return ensureDirectoryPath(imageCacheDir);
    }

    public static String getLoaderDir() {
        return ensureDirectoryPath(loaderDir);
    }

    /**
     * Must be called before any getter. Every path ends in '/' except offlineWebDir. The game
     * paths contain "//", which java.io.File collapses when the directory is made. Example: root
     * /x gives logDir /x/log/ and gameCameraDir /x/tencent/GameHelper//camera/.
     */
    public static void init(Application application) {
        app = application;
        rootDir = resolveRootDir().getAbsolutePath();
        StringBuilder sb = new StringBuilder();
        sb.append(rootDir);
        sb.append("/log/");
        logDir = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(rootDir);
        sb2.append("/config/");
        configDir = sb2.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(rootDir);
        sb3.append("/temp/honor/");
        honorTempDir = sb3.toString();
        StringBuilder sb4 = new StringBuilder();
        sb4.append(rootDir);
        sb4.append("/honor/");
        honorDir = sb4.toString();
        StringBuilder sb5 = new StringBuilder();
        sb5.append(rootDir);
        sb5.append("/loader/");
        loaderDir = sb5.toString();
        StringBuilder sb6 = new StringBuilder();
        sb6.append(rootDir);
        sb6.append("/pic/");
        picDir = sb6.toString();
        StringBuilder sb7 = new StringBuilder();
        sb7.append(rootDir);
        sb7.append("/head/");
        headDir = sb7.toString();
        StringBuilder sb8 = new StringBuilder();
        sb8.append(rootDir);
        sb8.append("/offlineWeb");
        offlineWebDir = sb8.toString();
        StringBuilder sb9 = new StringBuilder();
        sb9.append(rootDir);
        sb9.append("/misc/");
        miscDir = sb9.toString();
        StringBuilder sb10 = new StringBuilder();
        sb10.append(rootDir);
        sb10.append("/sds/");
        sdsDir = sb10.toString();
        StringBuilder sb11 = new StringBuilder();
        sb11.append(rootDir);
        sb11.append("/map/");
        mapDir = sb11.toString();
        StringBuilder sb12 = new StringBuilder();
        sb12.append(rootDir);
        sb12.append("/json/");
        jsonDir = sb12.toString();
        StringBuilder sb13 = new StringBuilder();
        sb13.append(rootDir);
        sb13.append("/rn/");
        rnDir = sb13.toString();
        StringBuilder sb14 = new StringBuilder();
        sb14.append(rootDir);
        sb14.append("/tencent/GameHelper");
        sb14.append("//save/");
        gameSaveDir = sb14.toString();
        StringBuilder sb15 = new StringBuilder();
        sb15.append(rootDir);
        sb15.append("/tencent/GameHelper");
        sb15.append("//camera/");
        gameCameraDir = sb15.toString();
        StringBuilder sb16 = new StringBuilder();
        sb16.append(rootDir);
        sb16.append("/tencent/GameHelper");
        sb16.append("//honor/");
        gameHonorDir = sb16.toString();
        File cacheDir = app.getApplicationContext().getExternalCacheDir();
        externalCacheDir = (cacheDir != null ? cacheDir : app.getCacheDir()).getAbsolutePath();
        StringBuilder sb17 = new StringBuilder();
        sb17.append(externalCacheDir);
        sb17.append("/camera/");
        cameraRootDir = sb17.toString();
        StringBuilder sb18 = new StringBuilder();
        sb18.append(cameraRootDir);
        sb18.append("/temp/");
        // cameraRootDir already ends in '/', so this path also contains "//".
        cameraTempDir = sb18.toString();
        StringBuilder sb19 = new StringBuilder();
        sb19.append(rootDir);
        sb19.append("/imagecache/");
        imageCacheDir = sb19.toString();
        dirsToCreate = new File[]{new File(rootDir), new File(logDir), new File(configDir), new File(honorTempDir), new File(loaderDir), new File(picDir), new File(headDir), new File(offlineWebDir), new File(miscDir)};
    }

    public static String getLogDir() {
        return ensureDirectoryPath(logDir);
    }

    /**
     * The result of mkdirs is ignored, so the path is returned even if creation fails; the exists
     * check is repeated on every call.
     */
    private static String ensureDirectoryPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getMiscDir() {
        return ensureDirectoryPath(miscDir);
    }

    public static String getOfflineWebDir() {
        return ensureDirectoryPath(offlineWebDir);
    }

    public static String getPicDir() {
        return ensureDirectoryPath(picDir);
    }

    public static String getGameSaveDir() {
        return ensureDirectoryPath(gameSaveDir);
    }
}
