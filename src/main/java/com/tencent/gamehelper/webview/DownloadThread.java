/*
 * Downloads one byte range of a URL into a shared file, resuming from the position that
 * DownloadDbHelper holds for this thread and URL. It requests the remaining range with an HTTP
 * Range header and writes each chunk at its offset in the file. After every chunk it stores the
 * new position and reports the byte count to the Handler. cancel sets a flag that is checked after
 * each chunk, and an IOException posts MSG_ERROR.
 */
package com.tencent.gamehelper.webview;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

    private int startPos;
    private int endPos;
    private String url;
    private String filePath;
    private Handler handler;
    /**
     * Also set to true in finally when run ends for any reason.
     */
    private volatile boolean stopped;
    private int threadId;
    /**
     * Messages carry the URL in obj and a byte count in arg1. Chunks sent between MSG_PROGRESS
     * updates use what 1 and still carry their byte count.
     */
    public static int MSG_PROGRESS = 200;
    public static int MSG_ERROR = 300;
    public DownloadThread(int threadId, int startPos, int endPos, String url,
                          String filePath, Handler handler){
        this.threadId = threadId;
        this.endPos = endPos;
        this.startPos = startPos;
        this.url = url;
        this.filePath = filePath;
        this.handler = handler;
        this.stopped = false;
    }

    public void cancel(){
        this.stopped = true;
    }

    @Override
    public void run() {
        RandomAccessFile raf = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        try {
            DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();

            int pos =  dbHelper.getDownloadedSize(threadId, url);
            if(pos > startPos) {
                Message msg = Message.obtain();
                msg.obj = url;
                msg.what = MSG_PROGRESS;
                // Reports bytes finished in an earlier run; for example, startPos 1000 with a
                // stored 1500 reports 500.
                msg.arg1 = pos - startPos;
                handler.sendMessage(msg);
            }
            // A stored position at or past endPos means this range is finished (its bytes were
            // reported above), so nothing is requested.
            if(pos >= endPos) {
                return;
            }

            // A missing row gives 0, so any positive startPos wins and the range starts there.
            int currentPos = pos > startPos ? pos	:startPos;
            connection = (HttpURLConnection) new URL(url
            ).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // The range is inclusive: currentPos 1500 with endPos 1999 sends "bytes=1500-1999",
            // which is 500 bytes.
            connection.setRequestProperty("Range", "bytes=" + currentPos + "-"
                    + endPos);
            connection.connect();
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024 * 40];
            int length = -1;
            raf = new RandomAccessFile(filePath, "rw");
            // Seeking to the range start lets several threads fill separate regions of the same
            // file.
            raf.seek(currentPos);
            long countTime = System.currentTimeMillis();

            while ((length = inputStream.read(buffer)) != -1) {
                raf.write(buffer, 0, length);

                currentPos += length;
                // Saved after every chunk, so a restart resumes after the last written byte.
                dbHelper.updateDownloadSize(threadId, currentPos, url);

                Message msg = Message.obtain();
                msg.obj = url;
                msg.arg1 = length;
                // A chunk is tagged MSG_PROGRESS only when more than 500 ms have passed since the
                // last tagged one; every chunk still sends exactly one message with its length.
                if(System.currentTimeMillis() - countTime > 500) {
                    msg.what = MSG_PROGRESS;
                    countTime = System.currentTimeMillis();
                } else {
                    msg.what = 1;
                }
                handler.sendMessage(msg);
                // Checked after the chunk is written and reported, so a cancel loses no written
                // bytes.
                if(stopped) {
                    break;
                }
            }

            connection.disconnect();
        } catch (IOException e) {
            // The URL in obj tells the handler which download failed.
            Message msg = Message.obtain();
            msg.obj = url;
            msg.what = MSG_ERROR;
            handler.sendMessage(msg);
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            stopped = true;
        }
    }
}
