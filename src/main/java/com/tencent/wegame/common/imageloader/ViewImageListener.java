/*
 * Base listener that carries a target View through ImageLoader2's callbacks, so that subclasses
 * get the view with every event. Start, failure and bitmap delivery are final and forward to
 * onLoadStarted, onLoadFailed and onBitmapLoaded. Only onBitmapLoaded must be implemented, and
 * progress is ignored.
 */
package com.tencent.wegame.common.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.bible.vangogh.ImageLoadListener;

public abstract class ViewImageListener implements ImageLoadListener {

    private View targetView;

    public ViewImageListener(View targetView) {
        this.targetView = targetView;
    }

    public abstract void onBitmapLoaded(String url, View targetView, Bitmap bitmap);

    public void onLoadFailed(String url, View targetView, Exception exception) {

    }

    public void onLoadStarted(String url, View targetView) {

    }

    @Override
    public final void onImageStarted(String url) {
        onLoadStarted(url, targetView);
    }

    @Override
    public void onImageLoaded(String url, Object bitmap) {
        // The only overridable entry for results; it casts the loaded object to Bitmap, so a
        // result of any other type throws ClassCastException.
        deliverBitmap(url, (Bitmap) bitmap);
    }

    @Override
    public final void onImageFailed(String url, Exception e) {
        onLoadFailed(url, targetView, e);
    }

    @Override
    public void onImageProgress(String url, float progress) {

    }

    public final void deliverBitmap(String url, Bitmap bitmap) {
        onBitmapLoaded(url, targetView, bitmap);
    }
}
