/*
 * Downloads an update APK over HTTP into the app's update directory, splitting the file into byte
 * ranges handled by parallel DownloadThread workers whose per-range progress is kept in
 * DownloadDbHelper. The constructor registers a network receiver, and unregisterReceiver must be
 * called to release it. startDownload probes the length on a pool thread, checks free space,
 * prepares the file and starts the workers. Workers report to a ProgressHandler on the main
 * looper, which sums progress, computes speed and verifies length and MD5 once every worker
 * reports done, then calls the listener. The receiver pauses the workers when the network drops
 * and, in auto mode, restarts them after Wi-Fi reconnects.
 */
package com.tencent.gamehelper.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.util.Log;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.FileHashHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApkDownloader {

    /**
     * Content length from the probe request; written on the pool thread and read by
     * ProgressHandler for the progress ratio and the final length check.
     */
    private int fileLength;
    /**
     * Sticky once set by startForcedDownload; handed to every worker created by later starts.
     */
    private boolean forceDownload = false;
    private Context context;

    private int threadCount;
    private String downloadUrl;
    private boolean autoDownload = false;
    private ApkDownloader.DownloadListener2 listener;
    private DownloadThread[] downloadThreads;
    private Handler handler;
    private String apkMd5 = null;
    /**
     * Volatile because the receiver sets it on the main thread while delayed runnables read it;
     * false means Wi-Fi auto download was paused by a disconnect.
     */
    private volatile boolean allowDownload = true;
    /**
     * Set while a start is in progress so that a second startDownload call returns at once instead
     * of creating a second set of workers.
     */
    private final AtomicBoolean starting = new AtomicBoolean(false);
    /**
     * Null until the pool task has prepared the file; installApk and the MD5 check read it
     * afterwards.
     */
    private String savedPath;

    public interface DownloadListener2 {
        public void onProgress(double progress, double speed);
        public void onFinished();
        public void onCancel();
        public void onError(int error);
    }

    /**
     * A null md5 becomes empty so that the later equals call in ProgressHandler never dereferences
     * null.
     */
    public ApkDownloader(Context context, int threadCount, String url, String md5, boolean autoDownload) {
        this.context = context;
        this.threadCount = threadCount;
        downloadUrl = url;
        apkMd5 = md5;
        if (apkMd5 == null) {
            apkMd5 = "";
        }
        this.autoDownload = autoDownload;
        Log.i("vicluo", "isAutoDownload:"+autoDownload+", context:"+context);
        // Auto mode listens for Wi-Fi state and the stop broadcast sent by
        // UpdateManager.downloadApk; manual mode only listens for general connectivity changes.
        if (autoDownload) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction("ACTION_STOP_WIFI_AUTO_DOWNLOAD");
            this.context.registerReceiver(networkReceiver, intentFilter);
        } else {
            this.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // The handler is created last but before any start, because startDownload, hasEnoughSpace
        // and notifyStartError all post to it.
        initHandler();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Reached only in manual mode; a network type of 0 pauses every worker and reports
            // error 2, which UpdateManager shows as a network-unavailable toast.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int netType = NetTools.getInstance().updateNetworkType();
                if (netType == 0) {
                    pauseDownloads();
                    if (listener != null) {
                        listener.onError(2);
                    }
                }
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (isConnected) {
                        // Wi-Fi handling acts only while the startWifiAutoDownload config flag is
                        // true, and a reconnect restarts only after a disconnect has set
                        // allowDownload to false.
                        if (ConfigStore.getInstance().getBooleanOrDefault(
                                "startWifiAutoDownload", false)
                                && !allowDownload) {
                            allowDownload = true;
                            // The one-second delay lets the connection settle; the flag is checked
                            // again because a stop broadcast or another disconnect may arrive in
                            // between.
                            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (allowDownload) { // 再次确认用户没有中断wifi自动下载
                                        startDownload();
                                    }
                                }
                            }, 1000);
                            Log.i("vicluo", "wifi connect. mBroadcastReceiver: " + networkReceiver);
                        }
                    } else {
                        if (ConfigStore.getInstance().getBooleanOrDefault(
                                "startWifiAutoDownload", false) && allowDownload) {
                            allowDownload = false;
                            pauseDownloads();
                            Log.i("vicluo", "wifi dis-connect. mBroadcastReceiver:" + networkReceiver);
                        }
                    }
                }
            } else if (intent.getAction().equals("ACTION_STOP_WIFI_AUTO_DOWNLOAD")) {
                Log.i("vicluo", "STOP_WIFI_AUTO_DOWNLOAD!");
                pauseDownloads();
            }
        }
    };

    /**
     * Derives the file name from the MD5 of the URL, so static callers such as isApkDownloaded and
     * UpdateManager find the same file without an instance.
     */
    public static String getApkPath(String url) {
        return DirManager.rootDir + "/update/" + StringUtil.md5(url) + ".apk";
    }

    /**
     * 准备apk存放目录
     */
    private String prepareApkFile(String url) {
        // Returns null after a toast when external storage is not mounted; startDownload treats
        // null as a start error.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = DirManager.rootDir + "/update";
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            String name = getApkPath(url);

            file = new File(name);
            if (!file.exists()) {
                try {
                    file.createNewFile();

                    // A newly created empty file makes any stored range progress for this URL
                    // meaningless, so those rows are removed and workers start their ranges
                    // afresh.
                    DownloadDbHelper.getInstance().deleteByUrl(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return name;
        } else {
            TGTToast.showToast(AppContextHolder.getContext().getString(ModuleStrings.storageUnavailable));
        }
        return null;
    }

    private void initHandler() {
        handler = new ProgressHandler(Looper.getMainLooper());
    }

    /**
     * 检查是否有足够的空间
     */
    private boolean hasEnoughSpace(long mFileSize) {
        // Called from the pool thread, so the toasts are posted to the main-looper handler rather
        // than shown directly.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TGTToast.showToast(ModuleStrings.storageUnavailable);
                }
            });
            return false;
        }

        File path = new File(DirManager.rootDir);
        StatFs size = new StatFs(path.getPath());
        long availableSpace = size.getAvailableBytes();

        // Strictly greater: a file exactly the size of the free space is refused.
        if(availableSpace > mFileSize) {
            return true;
        }
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TGTToast.showToast(ModuleStrings.storageNotEnough);
                }
            });
            return false;
        }
    }

    /**
     * 判断下载的apk文件是否存在
     */
    public static boolean isApkDownloaded(String url) {
        // Checks only that the file exists, not that it is complete; callers pair it with
        // DownloadDbHelper.isFinished.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            String fullName = getApkPath(url);
            File file = new File(fullName);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    public void unregisterReceiver() {
        if (this.context != null && networkReceiver != null) {
            try {
                this.context.unregisterReceiver(networkReceiver);
                // Nulling the context makes repeated calls harmless, and it also makes
                // openUrlInBrowser do nothing afterwards.
                this.context = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 开始强制下载
     */
    public void startForcedDownload() {
        forceDownload = true;
        startDownload();
    }

    public void setListener(ApkDownloader.DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        TLog.i("vicluo", "startDownload! isDownloading:"+isDownloading()+", url:"+downloadUrl);
        // Only the caller that flips the flag from false to true proceeds; every exit path of the
        // pool task below clears it again.
        if (!starting.compareAndSet(false, true)) {
            return;
        }
        if (isDownloading()) {
            starting.set(false);
            return;
        }
        // The reset runs on the main looper, the same thread that reads and increments these
        // counters, so it cannot interleave with a message being handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((ProgressHandler) handler).failed = false;
                ((ProgressHandler) handler).finishedCount = 0;
            }
        });

        // Network and file work runs on the pool; everything up to the finally block only probes
        // and prepares, and the workers are started only if no early return happened.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                RandomAccessFile raf = null;
                try {
                    // A missing listener is thrown inside the try, so it is reported through
                    // notifyStartError like any other start failure.
                    if (listener == null) {
                        throw new IllegalArgumentException("must set DownloadDataRefreshListener to refresh data !");
                    }
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // apk文件大小，计算每个线程需要下载的大小
                    fileLength = conn.getContentLength();
                    if (!hasEnoughSpace(fileLength)) {
                        notifyStartError();
                        starting.set(false);
                        return;
                    }
                    savedPath = prepareApkFile(downloadUrl);
                    if (savedPath == null) {
                        notifyStartError();
                        starting.set(false);
                        return;
                    }
                    // Opening read-write only confirms that the file can be written; the finally
                    // block closes it, together with the probe connection, before the workers are
                    // created.
                    raf = new RandomAccessFile(savedPath, "rw");
                    TLog.i("DownloadTools", "start download mSavedPath:"+savedPath+", mFileSize:"+fileLength);
                } catch (Exception e) {
                    notifyStartError();// 通知下载失败
                    Log.i("vicluo", "DownloadThread.FAILED_TAG:"+e.getMessage());
                    e.printStackTrace();
                    starting.set(false);
                    return;
                } finally {
                    try {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Reached only on the success path, because every failure above returns.
                StatsReporter.reportEvent20304();// 开始下载上报打点
                // 开启线程进行下载
                DownloadDbHelper helper = DownloadDbHelper.getInstance();
                downloadThreads = new DownloadThread[threadCount];
                for (int i = 0; i < threadCount; i++) {
                    int threadId = i;
                    // Each thread gets fileLength / threadCount bytes and the last thread also
                    // takes the remainder; for 1000 bytes and 3 threads the ranges are 0–333,
                    // 333–666 and 666–1000.
                    int startPos = threadId * (fileLength / threadCount);
                    // 结束位置
                    int endPos =
                            (threadId != threadCount - 1) ? (startPos + fileLength
                                    / threadCount) : fileLength;
                    // 如果之前已经存储过，则不需要再添加到数据库
                    int progress = helper.getDownloadSize(threadId, downloadUrl);
                    // A stored size of 0 means this thread has no row yet, so one is inserted at
                    // its start offset; an existing row is left as it is.
                    if (progress == 0) {
                        helper.insertRecord(threadId, startPos, downloadUrl);
                    }
                    downloadThreads[i] = new DownloadThread(threadId, startPos, endPos, downloadUrl, savedPath, handler);
                    downloadThreads[i].setForceDownload(forceDownload);
                    // 10 is Thread.MAX_PRIORITY.
                    downloadThreads[threadId].setPriority(10);
                    downloadThreads[i].start();
                }
                // Cleared only after all workers have started, so a racing startDownload then sees
                // isDownloading() as true.
                starting.set(false);
            }
        });
    }

    /**
     * Tags the message with this downloader's URL so that the handler's URL filter accepts it; the
     * handler then pauses, reports error 3 and ignores later errors until the next start.
     */
    private void notifyStartError() {
        Message msg = Message.obtain();
        msg.obj = downloadUrl;// apk下载地址，用于区分是哪个下载
        msg.what = DownloadThread.MSG_ERROR;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * 暂停下载
     */
    public void pauseDownloads() {
        // Asks each worker to stop; it does nothing before the first start has created the array.
        if (downloadThreads != null) {
            for(DownloadThread dt : downloadThreads) {
                if (dt != null) {
                    dt.stopDownload();
                }
            }
        }
    }

    /**
     * 在浏览器中打开此地址
     */
    public void openUrlInBrowser() {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 安装apk
     */
    public void installApk() {
        FileUtil.installApk(context, FileUtil.getFileProviderAuthority(context), savedPath);
    }

    /**
     * 返回当前是否有下载线程在运行
     */
    public boolean isDownloading() {
        // True while any worker is still running; used to refuse a second start.
        if (downloadThreads != null) {
            for(DownloadThread dt : downloadThreads) {
                if (dt != null && dt.isStopped() == false) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the main looper and owns all aggregation state; startDownload resets failed and
     * finishedCount before each run.
     */
    private class ProgressHandler extends Handler {
        int lastDownloaded = 0;// 上次的完成进度
        int downloaded = 0;// 当前的完成进度
        int finishedCount = 0;// 完成的线程数
        long lastTime = 0;// 上次的当前时间
        double speed = 0.0;// 当前的下载速度
        boolean failed = false; // 是否发生了有效错误

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages from workers or start errors belonging to another URL are ignored.
            if (downloadUrl.equals((String)msg.obj) == false) {
                return;
            }
            if (msg.what == DownloadThread.MSG_PROGRESS) {
                // arg1 is the number of bytes added since that worker's previous report, so the
                // running sum gives overall progress.
                downloaded += msg.arg1;// 这里msg.arg1获取每次下载的进度
                long currentTime = System.currentTimeMillis();
                double diff = (double)(currentTime - lastTime);
                double total = (double)fileLength;
                double progress = (double)downloaded * 1.0 / total;
                // Speed is recomputed at most once per second and reused in between, in KB/s:
                // 204800 new bytes over 2000 ms gives 204800 / 1024 / 2 = 100.
                if (diff < 1000) {
                    listener.onProgress(progress, speed);
                } else {
                    speed = (downloaded - lastDownloaded) * 1.0 / 1024 / (diff * 1.0 / 1000);
                    listener.onProgress(progress, speed);
                    lastDownloaded = downloaded;
                    lastTime = System.currentTimeMillis();
                }

                // A worker ending its range sends arg2 1111; when every worker has done so, the
                // file is checked.
                if (msg.arg2 == 1111) {
                    finishedCount++;
                    if (finishedCount == threadCount) {
                        // 下载完成通知安装
                        finishedCount = 0;
                        // 验证文件md5
                        File file = new File(savedPath);
                        String getFileMd5 = FileHashHelper.hashFile(file);
                        Log.i("vicluo", "apkMD5:"+apkMd5+", getFileMd5:"+getFileMd5+", mSavedPath:"+savedPath
                        +", exist:"+file.exists()+", filelenght:"+file.length());
                        // All three checks must pass: the file exists, its length equals the
                        // probed length, and its MD5 matches the expected value (an empty expected
                        // value never matches a computed hash).
                        if (file.exists() && file.length() == fileLength && apkMd5.equals(getFileMd5)) {
                            listener.onFinished();
                        } else {
                            // Resets the byte count so that a retry does not start above zero.
                            downloaded = 0;
                            TLog.i("DownloadTools", "Download fail! file.length():"+file.length()+", file will be delete");
                            // 如果不存在、长度或md5不对，则删除apk文件
                            file.delete();

                            // Removing the rows means the next start rebuilds the file and the
                            // range records from scratch.
                            DownloadDbHelper.getInstance().deleteByUrl(downloadUrl);
                            listener.onError(4);
                        }
                    }
                } else if (msg.arg2 == 1112) {
                    finishedCount++;
                    if (finishedCount == threadCount) {
                        // 所有线程都已取消
                        finishedCount = 0;
                        listener.onCancel();
                    }
                }
            } else if (msg.what == DownloadThread.MSG_ERROR) {
                // Latches the first error of a run, so errors from the other workers, which are
                // also paused here, produce only one onError(3).
                if (!failed) {
                    failed = true;
                    finishedCount = 0;
                    pauseDownloads();
                    listener.onError(3);
                    StatsReporter.reportEvent20305();// 下载失败打点上报
                }
            }
        }
    }
}
