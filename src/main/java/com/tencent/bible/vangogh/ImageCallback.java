/*
 * Receives the result of a request that has no view to load into: the placeholder while loading,
 * the resource when ready (or at once for a sync request), or the failure image.
 */
package com.tencent.bible.vangogh;

import android.graphics.drawable.Drawable;

public interface ImageCallback {

    default void onPlaceholder(Drawable placeholder) {
    }

    void onImageReady(Object resource);

    default void onImageReadySync(Object resource) {
        onImageReady(resource);
    }

    default void onImageFailed(Drawable errorDrawable) {
    }
}
