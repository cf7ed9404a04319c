/*
 * Loads a queue of images one after another into Glide's disk cache and hands back the local
 * files' paths in the queue's order; one image that can't be had fails the whole queue. Both
 * callbacks run on the main thread.
 */
package com.tencent.gamehelper.vangogh;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tencent.gamehelper.global.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageQueueLoader {

    public interface ImageQueueCallback {
        void onSuccess(ArrayList<String> imgs);

        void onFailure();
    }

    private final List<String> urls;
    private final ImageQueueCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageQueueLoader(List<String> urls, ImageQueueCallback callback) {
        this.urls = urls != null ? new ArrayList<>(urls) : new ArrayList<>();
        this.callback = callback;
    }

    public void start() {
        new Thread(() -> {
            ArrayList<String> paths = new ArrayList<>();
            for (String url : urls) {
                String path = load(url);
                if (path == null) {
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    });
                    return;
                }
                paths.add(path);
            }
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onSuccess(paths);
                }
            });
        }, "ImageQueueLoader").start();
    }

    /** A local path is taken as it is; anything else is fetched through Glide. Null on failure. */
    private static String load(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File local = new File(url);
        if (local.isFile()) {
            return local.getAbsolutePath();
        }
        try {
            File file = Glide.with(AppContextHolder.getContext()).downloadOnly().load(url).submit().get();
            return file != null ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
