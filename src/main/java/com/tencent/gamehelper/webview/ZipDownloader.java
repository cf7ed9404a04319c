/*
 * Downloads a zip over HTTP with several parallel range threads, then unpacks it into the offline
 * web directory and records its version. start() runs on a pool thread: it reads the content
 * length, creates and presizes the target file, splits the byte range among DownloadThread
 * instances and stores per-thread start offsets in DownloadDbHelper. The threads report back
 * through progressHandler, whose messages carry the url in obj and a byte count in arg1. The
 * handler adds these up, drives the listener, and unzips once the sum reaches totalSize.
 * setListener must be called before the first progress message, and release() stops the threads
 * and unregisters the connectivity receiver.
 */
package com.tencent.gamehelper.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.Logger2;
import com.tencent.common.util.ZipUtils;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.statistics.StatsReporter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZipDownloader
{
    private Context context;
    private String  filePath;
    private String  url;
    private String  fileName;
    private int     version;
    private int     threadCount;
    /**
     * Content length of the zip. start() sets it on the worker thread, and the handler reads it as
     * the completion threshold; it stays 0 until start() has connected.
     */
    private int     totalSize;

    private BroadcastReceiver networkReceiver;
    private Handler           progressHandler;
    private DownloadListener2  listener;
    private DownloadThread[]   downloadThreads;
    private volatile boolean   released;

    public ZipDownloader(Context context, int threadCount, String url, String fileName, int version)
    {
        // The Handler is created without a Looper argument, so it binds to the thread that
        // constructs ZipDownloader, and every listener callback it makes runs there.
        progressHandler = new Handler() {

            //失败或完成是否已通知
            boolean finished;
            //已下载值
            int downloadedBytes;
            //文件总大小（M）
            double totalMb;
            //下载状态
            int state;
            //计算时间戳
            long startTime;


            {
                downloadedBytes = 0;
                state = 0;
                finished = false;
            }


            public synchronized void handleMessage(Message message)
            {
                // Only messages whose obj equals this downloader's url are counted; anything else
                // is ignored.
                if (ZipDownloader.this.url.equals((String)message.obj)) {
                    // Runs only on the first matching message: a missing listener throws instead
                    // of being skipped, and the start of the first reporting window is recorded.
                    if (state == 0) {
                        if (listener == null) {
                            throw new IllegalArgumentException("must set DownloadDataRefreshListener to refresh data !");
                        }

                        totalMb = totalSize / 1048576.0;
                        startTime = System.currentTimeMillis();
                        state++;
                    }
                    downloadedBytes += message.arg1;
                    // Completion is checked once, for any message other than MSG_ERROR, before
                    // the progress branch. So the message that
                    // crosses totalSize triggers the unzip and onDownloadFinish, and if it is
                    // MSG_PROGRESS, onProgress still follows with a ratio of at least 1.0.
                    // Example: totalSize 1000, downloadedBytes 900, arg1 100 gives 1000 >= 1000.
                    if (!finished && message.what != DownloadThread.MSG_ERROR && downloadedBytes >= totalSize && listener != null) {
                        finished = true;
                        //删除下载数据
                        DownloadDbHelper.getInstance().deleteByUrl(ZipDownloader.this.url);

                        // The source is the file from getZipFilePath, and the target is the
                        // offline web dir concatenated directly with fileName. Only a successful
                        // unzip stores version under the fileName key in ConfigStore before
                        // onDownloadFinish.
                        boolean ret = ZipUtils.unzip(getZipFilePath(), DirManager.getOfflineWebDir() + ZipDownloader.this.fileName);
                        Logger2.error("unzip");
                        if(ret)
                        {
                            ConfigStore.getInstance().putIntSync(ZipDownloader.this.fileName, ZipDownloader.this.version);
                            //下载完成
                            listener.onDownloadFinish();
                        }
                        else
                        {
                            listener.onDownloadFailed();
                        }
                    }

                    if (message.what == DownloadThread.MSG_PROGRESS) {
                        //当前时间戳
                        long currentTime = System.currentTimeMillis();
                        //计算差值
                        long diff = currentTime - startTime;
                        //下载百分比
                        double downloadedPercentage = downloadedBytes * 1.0 / totalSize;
                        //已下载字节（kb）
                        double downloadBytes = downloadedBytes * 1.0 / 1024;
                        // Both branches report the same values. The only difference is that
                        // startTime is reset once at least 1000 ms have passed since the last
                        // reset.
                        if (diff < 1000) {
                            listener.onProgress(downloadedPercentage, downloadBytes, totalMb);
                        } else {
                            listener.onProgress(downloadedPercentage, downloadBytes, totalMb);
                            startTime = System.currentTimeMillis();
                        }

                    } else if (message.what == DownloadThread.MSG_ERROR) {
                        // Several threads may fail, but this flag lets onDownloadFailed and the
                        // stats event fire once; nothing in this class clears it.
                        if (finished) {
                            return;
                        }
                        finished = true;
                        if (listener != null) {
                            listener.onDownloadFailed();
                        }
                        //上报数据
                        StatsReporter.reportEvent20305();
                    }
                }
            }
        };
        networkReceiver = new BroadcastReceiver() {

            public void onReceive(Context context1, Intent intent)
            {
                // Acts only on the connectivity-change action, and only when updateNetworkType()
                // returns 0; in that case every thread is told to stop through resumeTasks.
                if (intent != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && NetTools.getInstance().updateNetworkType() == 0) {
                    resumeTasks();
                }
            }
        };
        this.context = context;
        this.threadCount = threadCount;
        this.url = url;
        this.fileName = fileName;
        this.version = version;
        // The receiver is registered at construction, so each instance needs release() to
        // unregister it.
        context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Returns the zip path, creating the offline directory and an empty file when they are
     * missing; an existing file is kept unchanged. When external storage is not mounted, it
     * reports failure to the listener and returns null.
     */
    private String createTargetFile()
    {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            String offlineFileDir = DirManager.getOfflineWebDir();

            File dir = new File(offlineFileDir);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            String targetFilePath = getZipFilePath();

            File targetFile = new File(targetFilePath);

            if(!targetFile.exists()) {
                try
                {
                    targetFile.createNewFile();

                    return targetFilePath;
                }
                catch (IOException e)
                {
                    if(listener != null)
                    {
                        listener.onDownloadFailed();
                    }

                    e.printStackTrace();
                    return null;
                }
            }

            return targetFilePath;
        }
        else
        {
            if(listener != null)
            {
                listener.onDownloadFailed();
            }

            return null;
        }

    }

    /**
     * Calls stopDownload on each thread built by start(), skipping null slots. It does nothing
     * before start() has created the array.
     */
    public void resumeTasks()
    {
        if(downloadThreads == null)
            return;

        for(DownloadThread downloadThread : downloadThreads)
        {
            if(downloadThread != null)
            {
                downloadThread.cancel();
            }
        }
    }

    /**
     * Deletes the downloaded zip, complete or partial, so the next download starts afresh.
     */
    public void clearCache()
    {
        File zipFile = new File(getZipFilePath());
        if(zipFile.exists()) {
            zipFile.delete();
        }
    }

    public String getZipFilePath()
    {
        // Example: fileName "act" gives the offline dir + "/act.zip".
        return DirManager.getOfflineWebDir() + "/" + fileName + ".zip";
    }


    /**
     * Compares free bytes on the offline directory's filesystem with fileSize. Equal counts as not
     * enough. On failure it posts onDownloadFailed to the handler's thread and returns false.
     */
    public boolean hasEnoughSpace(long fileSize)
    {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            String offlineFileDir = DirManager.getOfflineWebDir();

            File dir = new File(offlineFileDir);

            StatFs statFs = new StatFs(dir.getPath());

            if(statFs.getAvailableBytes() > fileSize)
            {
                return true;
            }
            else
            {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if(listener != null) {
                            listener.onDownloadFailed();
                        }
                    }
                });

                return false;
            }
        }
        else
        {
            progressHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if(listener != null) {
                        listener.onDownloadFailed();
                    }
                }
            });

            return false;
        }

    }

    public void release()
    {
        // Threads are stopped first. Nulling context and networkReceiver afterwards makes a second
        // release() skip the unregister; if unregister throws, both fields stay set.
        released = true;
        resumeTasks();
        if(context != null && networkReceiver != null)
        {
            try
            {
                context.unregisterReceiver(networkReceiver);
                context = null;
                networkReceiver = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * 下载目标文件, 线程池管理 http 请求, 多线程断点续传
     */
    public void start()
    {
        // All network and file work runs on the pool, off the caller's thread.
        ThreadPool.execute(new Runnable() {
            public void run()
            {
                RandomAccessFile rf = null;
                HttpURLConnection connection = null;
                try
                {
                    URL obj = new URL(url);
                    connection = (HttpURLConnection)obj.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // getContentLength returns -1 when the server sends no length. hasEnoughSpace
                    // then passes, but setLength(-1) throws, and the catch below reports
                    // MSG_FAILED.
                    totalSize = connection.getContentLength();
                    boolean enoughSpace = hasEnoughSpace(totalSize);
                    filePath = enoughSpace ? createTargetFile() : null;
                    //空间不足或未找到存放路径, 直接返回
                    if(!enoughSpace || filePath == null) {
                        Logger2.error("return");
                        return;
                    }
                    rf = new RandomAccessFile(filePath, "rw");
                    // The file is given its full length before any DownloadThread starts writing
                    // its range.
                    rf.setLength(totalSize);
                    connection.disconnect();
                }
                catch (Exception e)
                {
                    // Any failure while connecting or preparing the file is tagged with url, so
                    // the handler's url filter accepts it as a failure for this download.
                    Message message = Message.obtain();
                    message.obj = url;
                    message.what = DownloadThread.MSG_ERROR;
                    if(progressHandler != null)
                    {
                        progressHandler.sendMessage(message);
                    }
                    e.printStackTrace();
                    return;
                }
                finally
                {
                    // Closes the handle used for presizing and releases the connection, on every
                    // path through the try.
                    if (rf != null) {
                        try {
                            rf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                if (released) {
                    return;
                }
                DownloadDbHelper databaseHelper = DownloadDbHelper.getInstance();
                downloadThreads = new DownloadThread[threadCount];
                for (int i = 0; i < threadCount; i++) {
                    // Example: totalSize 10 and threadCount 3 give a share of 3. The ranges are
                    // 0–3 and 3–6, and the last thread gets 6–9 plus the remainder 1, so it ends
                    // at 10.
                    int startIndex = i * (totalSize / threadCount);
                    int endIndex = totalSize / threadCount + startIndex;
                    //如果是最后一个线程, 就需要把剩余的部分也下载完
                    if (i == threadCount - 1) {
                        endIndex += totalSize % threadCount;
                    }
                    //判断数据库中是否有该线程的下载信息数据
                    int downloadedSize = databaseHelper.getDownloadedSize(i, url);
                    // A new record starting at startIndex is inserted only when the database has
                    // no downloaded size for this thread and url; existing records are left
                    // untouched.
                    if (downloadedSize == 0) {
                        databaseHelper.insertRecord(i, startIndex, url);
                    }
                    // Every thread reports to the same progressHandler, so all byte counts go into
                    // its single running total.
                    downloadThreads[i] = new DownloadThread(i, startIndex, endIndex, url, filePath, progressHandler);
                    downloadThreads[i].start();
                }
                if (released) {
                    resumeTasks();
                }
            }
        });
    }

    /**
     * Must be set before the first progress message reaches the handler, otherwise the handler
     * throws IllegalArgumentException.
     */
    public void setListener(DownloadListener2 listener)
    {
        this.listener = listener;
    }

    public interface DownloadListener2
    {

        /**
         * percentage is a ratio between 0 and 1, downloadedKb is in kilobytes, and totalMb is in
         * megabytes.
         */
        public abstract void onProgress(double percentage, double downloadedKb, double totalMb);

        public abstract void onDownloadFailed();
        public abstract void onDownloadFinish();
    }
}
