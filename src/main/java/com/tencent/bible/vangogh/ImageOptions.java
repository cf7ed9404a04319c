/*
 * A result receiver for requests without a view, with a default image: the default (or the
 * placeholder the loader hands over) is passed to onResourceReady until the real image arrives,
 * and a subclass overrides onResourceReady to use each image.
 */
package com.tencent.bible.vangogh;

import android.graphics.drawable.Drawable;

public class ImageOptions implements ImageCallback {
    private Drawable defaultDrawable;

    public ImageOptions() {
    }

    public ImageOptions defaultDrawable(Drawable drawable) {
        this.defaultDrawable = drawable;
        return this;
    }

    public ImageOptions setPlaceholder(Drawable drawable) {
        return defaultDrawable(drawable);
    }

    public Drawable getDefaultDrawable() {
        return defaultDrawable;
    }

    @Override
    public void onResourceReady(Object resource) {
    }

    @Override
    public void onPlaceholder(Drawable placeholder) {
        Drawable d = placeholder != null ? placeholder : defaultDrawable;
        if (d != null) {
            onResourceReady(d);
        }
    }

    @Override
    public void onImageFailed(Drawable errorDrawable) {
        onPlaceholder(errorDrawable);
    }
}
