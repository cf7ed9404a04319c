/*
 * Receives the result of a request that has no view to load into: the placeholder while loading,
 * the resource when ready (or at once for a sync request), or the failure image. The loaded resource
 * reaches onResourceReady.
 */
package com.tencent.bible.vangogh;

import android.graphics.drawable.Drawable;

public interface ImageCallback {

    void onResourceReady(Object resource);

    default void onImageReady(Object resource) {
        onResourceReady(resource);
    }

    default void onImageReadySync(Object resource) {
        onResourceReady(resource);
    }

    default void onPlaceholder(Drawable placeholder) {
    }

    default void onImageFailed(Drawable errorDrawable) {
    }
}
