/*
 * A worker that downloads one byte range of a URL into a shared file over HTTP. It resumes from
 * the offset saved in DownloadDbHelper and writes each chunk at its absolute position. Every
 * outcome is reported to a Handler: progress deltas in bytes, a pause state, errors, and a final
 * message whose arg2 separates a stop before endPos from other endings. Other threads control it
 * through the volatile stop and pause flags. run always writes the offset reached back to the
 * database as it ends.
 */
package com.tencent.gamehelper.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    /**
     * These codes go in Message.what; every message this class sends carries the URL in obj.
     */
    public static int MSG_PROGRESS = 200;
    public static int MSG_ERROR = 300;
    public static int MSG_PAUSE = 400;
    private int threadId;
    private int startPos;
    private int endPos;
    private String filePath;
    private Handler handler;
    private String url;

    /**
     * Both flags are volatile because they are set from other threads and read inside run's loop.
     */
    private volatile boolean stopped = false;
    private volatile boolean isPaused;
    /**
     * Set for a download the user asked for, as against a Wi-Fi auto-download.
     */
    private boolean forceDownload;

    public DownloadThread(int threadId, int startPos, int endPos, String url, String filePath, Handler handler) {
        super();
        this.threadId = threadId;
        this.endPos = endPos;
        this.startPos = startPos;
        this.url = url;
        this.filePath = filePath;
        this.handler = handler;
    }

    public void stopDownload() {
        stopped = true;
    }


    public boolean isStopped() {
        return stopped;
    }

    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    public void setPaused(boolean pause) {
        isPaused = pause;
    }

    @Override
    public void run() {
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
        int downloadedSize = dbHelper.getDownloadSize(threadId, url);
        // A saved offset at or past endPos skips the network entirely. For example, startPos 0 and
        // endPos 999 with a saved 999 send one progress message with arg1 0 and return.
        if (downloadedSize >= endPos) {//this threadItem has finished downloading.
            Message msg = Message.obtain();
            msg.obj = url;
            msg.arg1 = 0;
            msg.arg2 = 1111;
            msg.what = DownloadThread.MSG_PROGRESS;
            handler.sendMessage(msg);
            return;
        } else {
            //开始或者继续下载的时候刷新状态
            Message msg = Message.obtain();
            msg.obj = url;
            // isPaused is read only here, before connecting. A paused thread reports MSG_PAUSE but
            // still goes on to download.
            if (isPaused) {
                msg.what = DownloadThread.MSG_PAUSE;
                msg.arg1 = 0;
            } else {
                msg.what = DownloadThread.MSG_PROGRESS;
                msg.arg1 = downloadedSize - startPos;
            }
            handler.sendMessage(msg);
            // With no saved row, getDownloadSize gives 0, so the offset is raised to startPos and
            // the transfer begins at the range start.
            downloadedSize = Math.max(downloadedSize, startPos);
        }
        // size written back to the database; starts at the resume offset
        int savedSize = downloadedSize;
        try {
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // For example, with downloadedSize 500 and endPos 999 the request asks for
            // "bytes=500-999".
            connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-" + endPos);
            connection.connect();

            int responseCode = connection.getResponseCode();
            Log.i("devuser", "responseCode：" + responseCode);

            if (responseCode == 206 || (responseCode == 200 && downloadedSize == 0)) {
                int tempProgress = 0;
                // getContentLength returns -1 when the length is unknown. -1/50 is then 0 in
                // integer division, so every non-empty read sends a progress message.
                int totalTemp = connection.getContentLength();
                inputStream = connection.getInputStream();
                byte[] buffer = new byte[4096];
                int len = 0;

                randomAccessFile = new RandomAccessFile(filePath, "rw");
                randomAccessFile.seek(downloadedSize);//跳转到指定位置开始下载
                tempProgress = downloadedSize;
                savedSize = downloadedSize;
                while ((len = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    downloadedSize += len;
                    savedSize = downloadedSize;
                    int proChanged = downloadedSize - tempProgress;
                    // For example, with a content length of 1,000,000 the threshold is 20,000. A
                    // message goes out once more than 20,000 bytes have arrived since the last
                    // report, and arg1 carries that delta.
                    if (proChanged > (totalTemp) / 50) {//每进度超过2%时通知外界
                        Message msg = Message.obtain();
                        msg.what = DownloadThread.MSG_PROGRESS;
                        msg.obj = url;

                        msg.arg1 = proChanged;
                        handler.sendMessage(msg);
                        tempProgress = downloadedSize;
                    }

                    // The stop flag is checked after each write, so up to one 4096-byte buffer
                    // beyond the stop request is written and counted.
                    if (stopped) {//停止下载时记录当前线程下载进度
                        break;
                    }
                }
                Message msg = Message.obtain();
                msg.obj = url;
                // arg1 carries the bytes not yet reported, so the sum of all arg1 values equals
                // the bytes written in this run.
                msg.arg1 = downloadedSize - tempProgress;
                msg.arg2 = 1111;
                // arg2 becomes 1112 only when a stop request ended the loop before endPos; every
                // other ending keeps 1111.
                if (downloadedSize < endPos && stopped) {
                    msg.arg2 = 1112;
                }
                msg.what = DownloadThread.MSG_PROGRESS;
                handler.sendMessage(msg);
            } else {
                // Any other status is routed into the catch block, so the handler receives
                // MSG_ERROR.
                throw new Exception("responseCode:" + responseCode);
            }

        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.obj = url;
            msg.what = DownloadThread.MSG_ERROR;
            handler.sendMessage(msg);
            Log.i("devuser", "e:" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Set on every exit path, so isStopped reports true once run has ended, whatever the
            // outcome.
            stopped = true;//下载完毕，停止备用
            // Saves the offset on success, stop and error alike. A later run then sends a Range
            // request starting from this value.
            dbHelper.updateDownloadSize(threadId, savedSize, url);
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Exception exception) {
            }
        }
    }


}
