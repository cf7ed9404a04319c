/*
 * Receives the result of a request that has no view to load into. The loader reports the placeholder
 * while loading (onPlaceholder, which tells onLoadStarted), the resource when ready (onImageReady,
 * which hands it to onResourceReady; a sync request's resource goes to onLoadSucceeded), and the
 * failure image (onImageFailed, which tells onLoadFailed). Only onResourceReady must be implemented.
 */
package com.tencent.bible.vangogh;

import android.graphics.drawable.Drawable;

public interface ImageCallback {

    void onResourceReady(Object resource);

    default void onLoadStarted() {
    }

    default void onLoadSucceeded(Object resource) {
        onResourceReady(resource);
    }

    default void onLoadFailed(Drawable errorDrawable) {
    }

    default void onLoadCleared(Drawable placeholder) {
    }

    default void setRequest(ImageRequest request) {
    }

    default void onPlaceholder(Drawable placeholder) {
        onLoadStarted();
    }

    default void onImageReady(Object resource) {
        onResourceReady(resource);
    }

    default void onImageReadySync(Object resource) {
        onLoadSucceeded(resource);
    }

    default void onImageFailed(Drawable errorDrawable) {
        onLoadFailed(errorDrawable);
    }
}
