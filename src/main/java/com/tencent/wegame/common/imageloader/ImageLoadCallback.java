/*
 * Passes the ViewImageListener's bitmap result (url, view and bitmap unchanged) on to an abstract
 * onLoadComplete, so subclasses implement only that.
 */
package com.tencent.wegame.common.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A ViewImageListener whose result method is named onLoadComplete.
 */
public abstract class ImageLoadCallback extends ViewImageListener {

    public ImageLoadCallback(View targetView) {
        super(targetView);
    }

    public abstract void onLoadComplete(String url, View view, Bitmap loadedImage);

    @Override
    public void onBitmapLoaded(String url, View targetView, Bitmap bitmap) {
        onLoadComplete(url, targetView, bitmap);
    }
}
