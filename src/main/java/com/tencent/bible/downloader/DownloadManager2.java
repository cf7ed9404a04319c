/*
 * Downloads files on ThreadPool with OkHttp, one job per address. A paused job keeps its partial file
 * and goes on from there (HTTP Range) when started again; a finished file whose MD5 does not match
 * the expected one counts as failed and is deleted. Listener callbacks are posted to the main thread.
 */
package com.tencent.bible.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.downloader.download.DownloadJob;
import com.tencent.bible.downloader.task.DownloadTask;
import com.tencent.bible.downloader.task.DownloadTaskListener;
import com.tencent.bible.utils.FileHashUtils;
import com.tencent.bible.utils.IoUtils;
import com.tencent.bible.utils.thread.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps one DownloadJob per address in the static jobs map and runs each start on a background
 * thread of ThreadPool. startDownload moves a job to pending and queues download. download records
 * its thread in runners, streams the response into the file and ends the job as completed or,
 * through fail, as failed. pauseDownload, cancelDownload and removeDownload only change the job's
 * state. The running thread checks that state and its runners entry after every chunk and returns
 * quietly once either has changed. Listener callbacks go through notify, which posts them to the
 * UI thread.
 */
public class DownloadManager2 {
    private static final Map<String, DownloadJob> jobs = new ConcurrentHashMap<>();
    /**
     * Maps each job to the thread now running it. Jobs are keyed by object identity, since
     * DownloadTask does not override equals. A restarted job overwrites the entry, so the older
     * thread sees it no longer owns the job and stops.
     */
    private static final ConcurrentHashMap<DownloadJob, Thread> runners = new ConcurrentHashMap<>();
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    /**
     * One listener callback to deliver; several events call both the long and the short method
     * name.
     */
    private interface Event {
        void fire(DownloadTaskListener l, DownloadTask t);
    }

    /**
     * Posts a Runnable to the UI thread that walks the task's copy-on-write listener list, so
     * listeners added or removed meanwhile do not disturb the loop.
     */
    private static void notify(final DownloadTask task, final Event event) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskListener l : task.getListeners()) {
                    event.fire(l, task);
                }
            }
        });
    }

    /**
     * The context is not used; a null address gives null.
     */
    public static DownloadJob getDownloadJob(Context context, String url) {
        return url == null ? null : jobs.get(url);
    }

    public static DownloadTask getTask(Context context, String url) {
        return getDownloadJob(context, url);
    }

    public static void downloadFile(Context context, String url, String dir, String fileName, DownloadTaskListener listener) {
        startDownload(context, url, dir, fileName, listener, null, true);
    }

    public static void downloadVideoFile(Context context, String url, String dir, String fileName,
            DownloadTaskListener listener, String md5, boolean resume) {
        startDownload(context, url, dir, fileName, listener, md5, resume);
    }

    /** Starts (or restarts) the download of the address into dir/fileName; resume keeps a partial file. */
    public static void startDownload(Context context, String url, String dir, String fileName,
            DownloadTaskListener listener, String md5, boolean resume) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return;
        }
        // A cancelled job is replaced by a new one built from the new arguments, and only such a
        // new job fires onTaskCreated. A paused, failed or completed job is reused with its old
        // directory, file name and MD5.
        DownloadJob job = jobs.get(url);
        boolean created = false;
        if (job == null || job.state == DownloadTask.STATE_CANCELLED) {
            job = new DownloadJob(url, dir, fileName, md5);
            jobs.put(url, job);
            created = true;
        }
        job.addListener(listener);
        // A job already queued or running only gains the listener, which then hears the rest of
        // that run.
        if (job.state == DownloadTask.STATE_PENDING || job.state == DownloadTask.STATE_DOWNLOADING) {
            return;
        }
        // With resume on, a completed job whose file is still present is not fetched again; the
        // completed callbacks are replayed to every listener, earlier ones included.
        if (resume && job.state == DownloadTask.STATE_COMPLETED && job.getFile().exists()) {
            notify(job, new Event() {
                @Override
                public void fire(DownloadTaskListener l, DownloadTask t) {
                    l.onTaskCompleted(t);
                    l.onTaskComplete(t);
                }
            });
            return;
        }
        // Without resume the old file is removed, so download finds no bytes and sends no Range
        // header.
        if (!resume) {
            job.getFile().delete();
        }
        if (created) {
            notify(job, new Event() {
                @Override
                public void fire(DownloadTaskListener l, DownloadTask t) {
                    l.onTaskCreated(t);
                }
            });
        }
        // Set to pending before the job is queued, because download runs only a job it finds
        // pending; a pause in between makes it skip the job.
        job.setState(DownloadTask.STATE_PENDING);
        notify(job, new Event() {
            @Override
            public void fire(DownloadTaskListener l, DownloadTask t) {
                l.onTaskPending(t);
            }
        });
        final DownloadJob running = job;
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                download(running);
            }
        });
    }

    private static void download(final DownloadJob job) {
        if (job.state != DownloadTask.STATE_PENDING) {
            return;
        }
        // Claims the job for this thread, replacing any older runner's entry.
        runners.put(job, Thread.currentThread());
        job.setState(DownloadTask.STATE_DOWNLOADING);
        notify(job, new Event() {
            @Override
            public void fire(DownloadTaskListener l, DownloadTask t) {
                l.onTaskStarted(t);
                l.onTaskStart(t);
            }
        });
        File file = job.getFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Bytes already on disk decide the range asked for; e.g. 1000 bytes present ask for
        // "bytes=1000-".
        long have = file.exists() ? file.length() : 0;
        Request.Builder rb = new Request.Builder().url(job.getUrl());
        if (have > 0) {
            rb.header("Range", "bytes=" + have + "-");
        }
        Response response = null;
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            response = client.newCall(rb.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(job, response.code(), "http " + response.code());
                return;
            }
            // Only 206 means the server honoured the range; any other success restarts from byte
            // 0, and setLength then truncates the old partial file. Example: 1000 bytes kept and a
            // 206 with a 500-byte body give total 1500; an unknown body length leaves total at -1.
            boolean partial = response.code() == 206;
            if (!partial) {
                have = 0;
            }
            long total = body.contentLength() < 0 ? -1 : have + body.contentLength();
            out = new RandomAccessFile(file, "rw");
            out.setLength(have);
            out.seek(have);
            in = body.byteStream();
            byte[] buffer = new byte[16 * 1024];
            long start = System.currentTimeMillis();
            long read = 0;
            long lastNotify = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked before each write: a pause, cancel or removal changes state, and a
                // restart changes the runners entry, so an outdated run stops without writing or
                // reporting.
                if (job.state != DownloadTask.STATE_DOWNLOADING || runners.get(job) != Thread.currentThread()) {
                    return;
                }
                out.write(buffer, 0, n);
                read += n;
                long now = System.currentTimeMillis();
                // Speed is bytes per second of this run: 32768 bytes after 500 ms give 65536. The
                // max(1, ...) avoids division by zero within the first millisecond.
                job.setProgress(have + read, total, read * 1000 / Math.max(1, now - start));
                // Progress callbacks go out at most once per 200 ms, while setProgress is updated
                // on every chunk.
                if (now - lastNotify > 200) {
                    lastNotify = now;
                    notify(job, new Event() {
                        @Override
                        public void fire(DownloadTaskListener l, DownloadTask t) {
                            l.onTaskProgress(t);
                        }
                    });
                }
            }
            // Checked again after the stream ends, since a pause can arrive during the last read.
            if (job.state != DownloadTask.STATE_DOWNLOADING || runners.get(job) != Thread.currentThread()) {
                return;
            }
            // Closed before hashing so every written byte is in the file; setting it to null keeps
            // finally from closing it again.
            IoUtils.closeQuietly(out);
            out = null;
            // Reports the final size as both done and total, which also fills in a total that was
            // unknown.
            job.setProgress(file.length(), file.length(), job.getSpeed());
            // An empty expected MD5 skips the check; the comparison ignores case.
            if (!TextUtils.isEmpty(job.getMd5()) && !job.getMd5().equalsIgnoreCase(FileHashUtils.md5(file.getAbsolutePath()))) {
                file.delete();
                fail(job, -2, "md5 mismatch");
                return;
            }
            job.setState(DownloadTask.STATE_COMPLETED);
            notify(job, new Event() {
                @Override
                public void fire(DownloadTaskListener l, DownloadTask t) {
                    l.onTaskCompleted(t);
                    l.onTaskComplete(t);
                }
            });
        } catch (IOException e) {
            fail(job, -1, e.getMessage());
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (response != null) {
                response.close();
            }
            // The two-argument remove deletes the entry only while it still names this thread, so
            // a newer run's claim is kept.
            runners.remove(job, Thread.currentThread());
        }
    }

    private static void fail(DownloadJob job, int code, String msg) {
        // Only the thread that still owns a downloading job reports failure; a paused or
        // superseded run ends without callbacks. Codes passed in are the HTTP status, -1 for I/O
        // errors and -2 for an MD5 mismatch.
        if (job.state != DownloadTask.STATE_DOWNLOADING || runners.get(job) != Thread.currentThread()) {
            return;
        }
        job.setError(code, msg);
        job.setState(DownloadTask.STATE_FAILED);
        notify(job, new Event() {
            @Override
            public void fire(DownloadTaskListener l, DownloadTask t) {
                l.onTaskFailed(t);
                l.onTaskFail(t);
            }
        });
    }

    /** Stops the job; its partial file stays for a later start. */
    public static void pauseDownload(Context context, DownloadTask task) {
        // Only a pending or downloading job can pause. A running thread notices at its next chunk,
        // and a job still queued is skipped when download finds it not pending.
        if (task == null || (task.state != DownloadTask.STATE_PENDING && task.state != DownloadTask.STATE_DOWNLOADING)) {
            return;
        }
        task.setState(DownloadTask.STATE_PAUSED);
        notify(task, new Event() {
            @Override
            public void fire(DownloadTaskListener l, DownloadTask t) {
                l.onTaskPaused(t);
                l.onTaskPause(t);
            }
        });
    }

    /** Stops the job and deletes its file. */
    public static void cancelDownload(Context context, String url) {
        // Removed from the map first, so a later start creates a new job; the state change stops a
        // running thread at its next chunk.
        DownloadJob job = url == null ? null : jobs.remove(url);
        if (job == null) {
            return;
        }
        job.setState(DownloadTask.STATE_CANCELLED);
        job.getFile().delete();
        notify(job, new Event() {
            @Override
            public void fire(DownloadTaskListener l, DownloadTask t) {
                l.onTaskCancel(t);
            }
        });
    }

    /** Forgets the job, keeping its file. */
    public static void removeDownload(Context context, String url) {
        DownloadJob job = url == null ? null : jobs.remove(url);
        // A completed job keeps its state; any other is marked cancelled, so a running thread
        // stops while the file stays on disk.
        if (job != null && job.state != DownloadTask.STATE_COMPLETED) {
            job.setState(DownloadTask.STATE_CANCELLED);
        }
    }

    /** Forgets the job and deletes its file. */
    public static void deleteDownload(Context context, String url) {
        cancelDownload(context, url);
    }
}
