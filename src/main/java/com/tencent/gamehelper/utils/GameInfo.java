/*
 * Static file helpers for an Android app: writing text, copying, creating, reading and deleting
 * files, saving bitmaps, choosing between the external and internal cache directories, and
 * installing or launching packages. The APK helpers share one naming rule. getApkFileName picks a
 * file name; findApkFile and cleanApkCache strip its ".apk" to get a prefix, which
 * PrefixSuffixFilter matches inside DirManager.getGameSaveDir. saveUriToFile writes into the
 * camera temp directory, then schedules deleteStaleFiles on ThreadPool to remove other files with
 * the same prefix, keeping the one just written. Most methods catch exceptions and report failure
 * as null, false or a partial result instead of throwing.
 */
package com.tencent.gamehelper.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DirManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Properties;

/**
 * 文件工具类
 *
 */
public class GameInfo {
    /**
     * Delegates with isAppend false, so an existing file with this name is overwritten.
     */
    public static void writeTextFile(Context context, String fileName, String content, boolean externalFirst) {
        writeTextFileMode(context, fileName, content, externalFirst, false);
    }

    /**
     * 写文本文件
     *
     * @param externalFirst 如果true的话会先尝试存储在外部，外部存储不可用则会存到App的Cache目录中
     * @param isAppend      true时追加到文件末尾，否则覆盖之前的文件
     */
    public static void writeTextFileMode(Context context, String fileName, String content, boolean externalFirst, boolean isAppend) {
        // A null name or null content returns silently and nothing is written.
        if (fileName == null || content == null) {
            return;
        }

        String logDir = null;
        // The external directory is used only when the caller asks for it and the storage state is
        // MEDIA_MOUNTED; otherwise logDir stays null.
        if (externalFirst && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logDir = DirManager.getLogDir();
        }

        File file = null;
        FileOutputStream out = null;
        // A null logDir, whether never requested or returned as null by DirManager.getLogDir,
        // sends the file to context.getCacheDir().
        if (logDir == null) {
            file = new File(context.getCacheDir(), fileName);
        } else {
            file = new File(logDir, fileName);
        }

        try {
            if (!file.exists()) {
                // The result of createNewFile is not checked; opening the FileOutputStream creates
                // the file in any case.
                file.createNewFile();
            }
            out = new FileOutputStream(file, isAppend);
            // Text is encoded as GBK, not the platform default, so readers must decode with the
            // same charset.
            out.write(content.getBytes("GBK"));
            // The stream is closed here and again in finally; closing an already closed
            // FileOutputStream has no effect.
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件拷贝
     */
    public static boolean copyFile(String sFile, String dFile) {
        File src = new File(sFile);
        // A missing source is logged and returns false before anything is created.
        if (!src.exists()) {
            TLog.e("FileUtil", "src does not exist");
            return false;
        }
        File dst = new File(dFile);
        // When the destination is missing, its parent directories and an empty file are created
        // first; if creation throws, the method returns false.
        if (!dst.exists()) {
            dst.getParentFile().mkdirs();
            try {
                dst.createNewFile();
            }	catch (Exception e) {
                TLog.e("FileUtil", e);
                return false;
            }
        }

        InputStream istr = null;
        OutputStream ostr = null;
        try {
            istr = new FileInputStream(src);
            // The destination is opened without append, so an existing file is truncated and then
            // replaced by the copy.
            ostr = new FileOutputStream(dst);
            byte[] data = new byte[1024];
            int size = 0;
            // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte file is
            // written as 1024, 1024 and then 452 bytes.
            while ((size = istr.read(data)) > 0) {
                ostr.write(data, 0, size);
            }
            // true is returned before finally runs; errors while flushing or closing are
            // swallowed, so the result stays true.
            return true;
        } catch (IOException e) {
            TLog.e("FileUtil", e);
            return false;
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch(Exception e) {
                }
            }
            if (ostr != null) {
                try {
                    ostr.flush();
                    ostr.close();
                } catch(Exception e) {
                }
            }
        }
    }

    /**
     * 获取App的Cache目录
     */
    public static String getCachePath(Context context) {
        // 判断存储卡(SD card)是否可用、可读写
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            // External cache is tried when storage is mounted or is not removable; a null external
            // cache dir falls through to the internal cache below.
            try {
                File cacheDir = context.getExternalCacheDir();
                if (null != cacheDir) {
                    String cachePath = cacheDir.getPath();
                    // An empty external path returns null here, without trying the internal cache.
                    return !TextUtils.isEmpty(cachePath) ? cachePath : null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //应用默认cache
        String cachePath = context.getCacheDir().getPath();
        return !TextUtils.isEmpty(cachePath) ? cachePath : null;
    }

    /**
     * 获取uniqueName对应的缓存目录
     */
    public static String getCacheFilePath(Context context, String uniqueTag) {
        // Unlike getCachePath, a null external cache dir leaves cachePath null, so the result is
        // null; the internal cache is used only on an exception or when the storage condition
        // fails.
        String cachePath = null;
        // 判断存储卡(SD card)是否可用、可读写
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            try {
                File cacheDir = context.getExternalCacheDir();
                if (null != cacheDir) {
                    cachePath = cacheDir.getPath();
                }
            } catch (Exception e) {
                cachePath = context.getCacheDir().getPath();
                e.printStackTrace();
            }
        } else {
            //应用默认cache
            cachePath = context.getCacheDir().getPath();
        }
        // Joins the directory and tag with the platform separator, e.g. "/cache" and "img" give
        // "/cache/img".
        return !TextUtils.isEmpty(cachePath) ? cachePath + File.separator + uniqueTag : null;
    }

    /**
     * 根据路径创建文件
     *
     * @param reserve 为false时先删除已存在的文件
     * @return 创建的文件
     */
    public static File createFile(String path, boolean reserve) {
        File file = new File(path);
        // With reserve false, any existing file is deleted so the caller gets a fresh empty file;
        // with reserve true, existing contents are kept.
        if (!reserve) {
            if (file.exists()) {
                file.delete();
            }
        }
        if (!file.exists()) {
            try {
                // Missing parent directories are created first. Failures are only printed, so the
                // returned File may not exist on disk.
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 将相册中的图片或者相机中的图片从Uri里取出来 写到CameraTemp文件中
     *
     * @return 写完了将返回这个CameraTemp目录下的文件路径
     */
    public static String saveUriToFile(Context context, Uri uri, String fileNamePrefix) {
        // A null uri returns null before anything is created.
        if (uri == null) {
            return null;
        }
        try {
            // A MIME type such as "image/png" gives the extension "png"; a null type or one
            // without "/" leaves the extension empty, so the name ends in ".".
            String type = context.getContentResolver().getType(uri);
            String fileType = "";
            if (!TextUtils.isEmpty(type)) {
                String[] temp = type.split("/");
                if (temp != null && temp.length > 1) {
                    fileType = temp[1];
                }
            }

            String fileName;
            // Both branches build the same name; only the prefix differs, defaulting to "temp_".
            // For example, prefix "avatar_" and type image/png give "avatar_<millis>.png".
            if (TextUtils.isEmpty(fileNamePrefix)) {
                fileNamePrefix = "temp_";
                fileName = fileNamePrefix + System.currentTimeMillis() + "." + fileType;
            }
            else {
                fileName = fileNamePrefix + System.currentTimeMillis() + "." + fileType;
            }
            // The path is built by plain concatenation, so the camera temp directory string must
            // end with a separator for the file to land inside it.
            String path = DirManager.getCameraTempDir() + fileName;

            File file = createFile(path, false);
            // Cleanup runs later on ThreadPool. Every other file in the camera temp directory
            // whose name starts with the same prefix is deleted; the newly named file is kept.
            deleteStaleFiles(fileNamePrefix, fileName);

            FileOutputStream fos = new FileOutputStream(file);
            InputStream is;

            is = context.getContentResolver().openInputStream(uri);
            int len;
            byte[] buf = new byte[1024];
            while (true) {
                len = is.read(buf);
                if (len == -1) {
                    break;
                }
                fos.write(buf, 0, len);
            }
            is.close();

            fos.flush();
            fos.close();

            return path;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 清除当前url对应的缓存apk文件
     */
    public static void cleanApkCache(final String url, final String name) {
        // An empty url does nothing, because no APK name can be tied to it.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Deletion runs on ThreadPool, so this method returns before any file is removed.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File saveDir = new File(DirManager.getGameSaveDir());
                String fileName = getApkFileName(url, name);
                if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".apk")) {
                    // Strips ".apk" and matches on the prefix alone (empty suffix). For
                    // "game.apk", the files "game.apk", "game.apk.tmp" and "game_v2.apk" are all
                    // deleted.
                    String prefix = fileName.substring(0, fileName.length() - 4);
                    String suffix = "";
                    File[] list = saveDir.listFiles(new PrefixSuffixFilter(prefix, suffix));
                    if (list != null && list.length > 0) {
                        for (File f : list) {
                            if (f.isFile() && f.exists()) {
                                f.delete();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * true means the path existed and deletion was attempted; the result of File.delete is not
     * checked.
     */
    public static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
                return true;
            }
        }
        return false;
    }

    public static void deleteStaleFiles(final String prefix, final String whiteName) {
        // An empty prefix returns early; PrefixSuffixFilter would reject every name anyway,
        // because the suffix is also empty.
        if (TextUtils.isEmpty(prefix)) {
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File cameraTempDir = new File(DirManager.getCameraTempDir());
                    String suffix = "";
                    File[] list = cameraTempDir.listFiles(new PrefixSuffixFilter(prefix, suffix));
                    if (list != null && list.length > 0) {
                        for (File f : list) {
                            if (f.isFile() && f.exists()) {
                                // whiteName protects the file just written by saveUriToFile from
                                // its own cleanup pass.
                                if (!f.getName().equals(whiteName)) {
                                    f.delete();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * 当前设备是否有该url对应的apk
     */
    public static File findApkFile(String url, String name) {
        // An empty url returns null without touching the save directory.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File saveDir = new File(DirManager.getGameSaveDir());
        String fileName = getApkFileName(url, name);
        if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".apk")) {
            // Here the suffix is ".apk", so for "game.apk" the files "game.apk" and "game_v2.apk"
            // match but "game.apk.tmp" does not. The first regular file in listFiles order, which
            // is not specified, is returned.
            String prefix = fileName.substring(0, fileName.length() - 4);
            String suffix = ".apk";
            File[] list = saveDir.listFiles(new PrefixSuffixFilter(prefix, suffix));
            if (list != null && list.length > 0) {
                for (File f : list) {
                    if (f.isFile() && f.exists()) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Names are matched by startsWith and endsWith only, so any name that shares the prefix
     * matches, not just exact names.
     */
    public static class PrefixSuffixFilter implements FilenameFilter {
        private String prefix;
        private String suffix;

        public PrefixSuffixFilter(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String filename) {
            // An empty prefix together with an empty suffix rejects every name, so an unconfigured
            // filter lists nothing.
            if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(suffix)) {
                return filename.startsWith(prefix) && filename.endsWith(suffix);
            } else if (TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(suffix)) {
                return filename.endsWith(suffix);
            } else if (!TextUtils.isEmpty(prefix) && TextUtils.isEmpty(suffix)) {
                return filename.startsWith(prefix);
            } else {
                return false;
            }
        }
    }

    /**
     * 获取安装包的文件名
     */
    public static String getApkFileName(String url, String name) {
        // A name guessed from the URL is kept only if it ends in ".apk"; any other guess is
        // discarded in favour of name.
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            fileName = URLUtil.guessFileName(url, null, null);
            if (TextUtils.isEmpty(fileName)) {
                fileName = "";
            }
            if (!fileName.endsWith(".apk")) {
                fileName = "";
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        // name is returned unchanged and is not checked for ".apk". If it lacks that ending,
        // findApkFile and cleanApkCache do nothing.
        if (TextUtils.isEmpty(name)) {
            return "default_game_download.apk";
        }

        return name;
    }

    /**
     * 根据一个文件路径，读取文件内容到容器byte[]当中
     */
    public static byte[] readFileBytes(String path) {
        FileInputStream fis = null;
        DataInputStream dataIs = null;
        BufferedInputStream bufferedIs = null;
        byte[] buffer = null;

        try {
            File f = new File(path);
            fis = new FileInputStream(f);
            dataIs = new DataInputStream(fis);
            bufferedIs = new BufferedInputStream(dataIs);
            // The buffer is sized from File.length cast to int and filled by one read call. A
            // failure before allocation returns null; a later failure returns the allocated array.
            buffer = new byte[(int) f.length()];
            bufferedIs.read(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataIs != null) {
                try {
                    dataIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedIs != null) {
                try {
                    bufferedIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * 指定hint，当文件存在的时候，返回文件路径，否则返回null
     */
    public static String getExistingFilePath(Context context, String fileName, boolean externalFirst) {
        // Uses the same directory choice as writeTextFileMode, so a file written with the same
        // name and externalFirst is found, provided the storage state has not changed between the
        // two calls.
        if (fileName == null) {
            return null;
        }
        String logDir = null;
        if (externalFirst && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logDir = DirManager.getLogDir();
        }
        File file = null;
        if (logDir == null) {
            file = new File(context.getCacheDir(), fileName);
        } else {
            file = new File(logDir, fileName);
        }
        if (file.exists()) {
            return file.getPath();
        } else {
            return null;
        }
    }

    /**
     * 获取文件的长度
     *
     * @param fUri @NonNull File文件;
     * @return long 文件的长度;
     */
    public static long getFileLength(URI fUri) {
        // The File(URI) constructor needs an absolute "file" URI and throws
        // IllegalArgumentException otherwise, which is not caught here; a missing file has length
        // 0.
        File file = new File(fUri);
        return file.length();
    }

    /***
     * 获取FileProvider的authority
     *
     * @param context Context
     * @return String
     */
    public static String getFileProviderAuthority(Context context) {
        // A null context gives an empty authority, which getUriForFile in installApk will not
        // resolve.
        if (context == null) {
            return "";
        }
        // The authority is the package name plus a fixed suffix and must match a FileProvider
        // declared in the app manifest.
        return context.getPackageName() + ".tmsdk_wifi_file_provider";
    }

    /***
     * 获取指定文件夹内 所有文件的大小
     */
    public static long getFolderSize(File f) {
        // Recursively sums the lengths of regular files; directories add nothing themselves. Any
        // exception is logged, and the sum gathered so far at that level is returned.
        long size = 0;
        try {
            if (f.isFile()) {
                return f.length();
            } else {
                File flist[] = f.listFiles();
                for (int i = 0; i < flist.length; i++) {
                    size = size + getFolderSize(flist[i]);
                }
            }
        }
        catch (Exception e) {
            TLog.w("FileUtil", "getFolderSize error", e);
        }
        return size;
    }

    /***
     * 获取指定文件夹内 所有文件的大小
     */
    public static long getFolderSizeOfPath(String path) {
        File f = new File(path);
        return getFolderSize(f);
    }

    /**
     * 解码本地文件为bitmap
     *
     * @param path String 文件路径
     * @return Bitmap
     */
    public static Bitmap decodeBitmapFile(String path) {
        // A missing file returns null; BitmapFactory.decodeStream also returns null for data it
        // cannot decode.
        File file = new File(path);
        Bitmap bitmap = null;
        if (file.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /***
     * 安装APK文件;
     *
     * @param authority          FileProvider的authority
     * @param filePathAbsolution 绝对地址文件全路径名;
     */
    public static boolean installApk(Context context, String authority, String filePathAbsolution) {
        // 自动安装;
        if (context == null || TextUtils.isEmpty(filePathAbsolution)) {
            // A null context or empty path returns false without starting anything.
            return false;
        }
        try {
            File apkFile = new File(filePathAbsolution);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            String type = "application/vnd.android.package-archive";

            // getUriForFile throws if the file is not under a path configured for this authority;
            // the catch below turns that into false.
            Uri uri = FileProvider.getUriForFile(context, authority, apkFile);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the package installer open the content URI, which it otherwise
            // could not read.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            Properties properties = new Properties();
            properties.put("path", filePathAbsolution);
            return true;
        }
        catch (Throwable e) {
            TLog.printStackTrace(e);
            Properties properties = new Properties();
            properties.put("reason", TLog.getStackTraceString(e));
            properties.put("path", filePathAbsolution);
            return false;
        }
    }

    public static boolean isSdCardMounted(Context ctx) {
        // true only when the state is exactly MEDIA_MOUNTED; read-only media counts as absent.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        //Tip: 没检测到SD卡，请插入后重试;
        String tip = "未检测到SD卡，请插入后重试";
        // Toast needs a thread with a Looper, so callers should invoke this from the main thread.
        Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * fileExists
     *
     * @param path 文件路径
     * @return boolean
     */
    public static boolean fileExists(String path) {
        // A null path makes the File constructor throw; that is caught and reported as false.
        try {
            File f = new File(path);
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 保存bitmap到文件
     *
     * @param bitmap 需要偶保存的bitmap
     * @param path   保存的文件全路径
     * @param format 保存的格式
     * @return boolean
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // createFile with false removes any old file first. Quality 80 applies to lossy formats,
        // and the result is compress's own return value.
        boolean flag = false;
        try {
            File file = createFile(path, false);
            OutputStream os = new FileOutputStream(path);
            flag = bitmap.compress(format, 80, os);
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * writeByteToFile
     *
     * @param bytes 需要写入文件的字节流
     * @param path  文件全路径
     * @return boolean
     */
    public static boolean writeBytesToFile(byte[] bytes, String path) {
        // createFile deletes any old file first. A null array throws at write; that is caught, and
        // false is returned.
        FileOutputStream fileOutputStream = null;
        try {
            File file = createFile(path, false);
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            return true;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 打开游戏
     *
     * @param context Context
     */
    public static void launchApp(Context context, String recomGamePkg) {
        // A null context or empty package name returns without any lookup.
        if (context == null || TextUtils.isEmpty(recomGamePkg)) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        try {
            Intent intentToLaunch = new Intent(Intent.ACTION_MAIN);
            intentToLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToLaunch.setPackage(recomGamePkg);
            // Queries launcher activities inside the given package; an empty list, as when the app
            // is not installed or has no launcher entry, does nothing.
            List<ResolveInfo> list = pm.queryIntentActivities(intentToLaunch, 0);
            if (list.size() > 0) {
                // When several launcher activities exist, the first one returned is started.
                ResolveInfo ri = list.get(0);
                String pkgMenuLohgName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                ComponentName cn = new ComponentName(pkgMenuLohgName, className);
                intentToLaunch.setComponent(cn);
                // setFlags replaces all flags. NEW_TASK is needed when the context is not an
                // Activity.
                intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentToLaunch);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
