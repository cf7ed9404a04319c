/*
 * The target of a download without a view: it hands the listener the start, the download progress
 * (as a registered ImageRequestListener), and the cached File or the failure; it unregisters itself
 * once the load has ended.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.glide.module.GlideCacheHelper;
import com.tencent.bible.vangogh.glide.module.ImageRequestListener;

import java.io.File;

/**
 * Relays one view-less Glide load of a File to an ImageLoadListener, under the address the target
 * was built with. Glide calls onLoadStarted, then onResourceReady or onLoadFailed, and
 * onLoadCleared when the target is released. Each of the last three drops this object from
 * GlideCacheHelper's listeners for the address, so progress stops reaching it. Between start and
 * end, onProgress turns byte counts into a fraction.
 */
class UrlLoadCallback extends CustomTarget<File> implements ImageRequestListener {
    private final String url;
    private final ImageLoadListener listener;

    UrlLoadCallback(String url, ImageLoadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        if (listener != null) {
            listener.onImageStarted(url);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        GlideCacheHelper.removeListener(url, this);
        if (listener != null) {
            listener.onImageLoaded(url, resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        GlideCacheHelper.removeListener(url, this);
        if (listener != null) {
            // Glide hands only an error drawable here, so the listener gets a generic exception
            // that names the address.
            listener.onImageFailed(url, new Exception("image load failed: " + url));
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        GlideCacheHelper.removeListener(url, this);
    }

    @Override
    public void onProgress(String imageUrl, long bytesRead, long totalBytes, boolean done, GlideException e) {
        // Reports use this target's own address, not imageUrl. An unknown length (0 or less) sends
        // nothing, which also avoids dividing by zero; 512 of 2048 bytes gives 0.25.
        if (listener != null && totalBytes > 0) {
            listener.onImageProgress(url, bytesRead * 1.0f / totalBytes);
        }
    }
}
