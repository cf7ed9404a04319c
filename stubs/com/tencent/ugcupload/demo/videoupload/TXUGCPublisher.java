// Stand-in for the UGC upload kit's TXUGCPublisher: the video and cover are copied into the local store and their URLs answered.
package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.common.LocalObjectStore;

import java.io.File;
import java.io.IOException;

public class TXUGCPublisher {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPublishListener listener;

    public TXUGCPublisher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(VideoPublishListener listener) {
        this.listener = listener;
    }

    /** The same as setListener, for callers that use the shortened names. */
    public void g(final b_2 shortListener) {
        listener = shortListener == null ? null : new VideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                shortListener.onPublishProgress(uploadBytes, totalBytes);
            }

            @Override
            public void onPublishComplete(UploadResult result) {
                shortListener.onPublishComplete(result == null ? null : d_2.of(result));
            }
        };
    }

    /** The same as publishVideo, for callers that use the shortened names. */
    public int f(c_2 params) {
        UploadParams full = new UploadParams();
        if (params != null) {
            full.signature = params.a;
            full.videoPath = params.b;
            full.coverPath = params.c;
        }
        return publishVideo(full);
    }

    /** Returns 0 when the upload started; progress and the result reach the listener on the main thread. */
    public int publishVideo(final UploadParams params) {
        // The signature is never read; the cloud kit's publisher needs it to request the upload.
        if (params == null || params.videoPath == null || !new File(params.videoPath).isFile()) {
            return -1;
        }
        final VideoPublishListener l = listener;
        new Thread(() -> {
            UploadResult result = new UploadResult();
            String videoId = Long.toString(System.currentTimeMillis()) + (int) (Math.random() * 1000);
            try {
                File video = LocalObjectStore.put(context, params.videoPath,
                        "ugc/" + videoId + "/" + new File(params.videoPath).getName(), false,
                        (done, total) -> handler.post(() -> {
                            if (l != null) {
                                l.onPublishProgress(done, total);
                            }
                        }));
                result.videoId = videoId;
                result.videoUrl = LocalObjectStore.urlOf(context, video);
                if (params.coverPath != null && new File(params.coverPath).isFile()) {
                    File cover = LocalObjectStore.put(context, params.coverPath,
                            "ugc/" + videoId + "/" + new File(params.coverPath).getName(), false, null);
                    result.coverUrl = LocalObjectStore.urlOf(context, cover);
                }
                result.retCode = 0;
                result.descMsg = "success";
            } catch (IOException e) {
                result.retCode = 1001;
                result.descMsg = e.getMessage();
            }
            handler.post(() -> {
                if (l != null) {
                    l.onPublishComplete(result);
                }
            });
        }, "TXUGCPublisher").start();
        return 0;
    }
}
