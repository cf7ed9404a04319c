/*
 * Runnable queued by WGImageLoader.submitLoadTask that builds and starts the ImageLoader2 request
 * for one ImageView. When it runs, it first checks the view's context and the Activity state
 * again. It then sets the url, the placeholder, the optional config and a LoadTaskCallback before
 * binding the request to the view. The fields are final, and LoadTaskCallback reads view back when
 * the image arrives.
 */
package com.tencent.wegame.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.bible.vangogh.ImageRequest;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.AppContextHolder;

/**
 * 执行加载图片的任务
 */
class LoadTask implements Runnable {

    /**
     * The target view; LoadTaskCallback resizes this same instance.
     */
    final ImageView view;
    final Drawable drawable;
    final ImageConfig config;
    final String url;

    LoadTask(ImageView view, String url, Drawable drawable, ImageConfig config, WGImageLoader.LoadOptions loadOptions) {
        this.view = view;
        this.url = url;
        this.drawable = drawable;
        this.config = config;
    }

    @Override
    public void run() {
        Context context = view.getContext();
        // A null context stops the task after logging a warning, so no request is built.
        if (context == null) {
            TLog.w("WGImageLoader", "Start a load on a not yet attached View or a Fragment where getActivity() returns null, just ignore it.");
            return;
        }

        // This repeats loadBitmap's lifecycle check, because the Activity may finish between the
        // time the task is submitted and the time it runs.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }

        // The request is built on AppContextHolder's context, not on the view's context.
        ImageRequest request = ImageLoader2.with(AppContextHolder.getContext())
                .load(url)
                .placeholder(drawable);
        if (config != null) {
            request.config(config);
        }

        request.listener(new LoadTaskCallback(this));

        // Any exception from into() is printed and swallowed, so it never propagates out of run().
        try {
            request.into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
