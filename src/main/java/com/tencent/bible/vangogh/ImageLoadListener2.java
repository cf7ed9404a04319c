/*
 * A base class for load listeners: every callback does nothing until a subclass overrides it.
 */
package com.tencent.bible.vangogh;

public class ImageLoadListener2<T> implements ImageLoadListener<T> {

    public ImageLoadListener2() {
    }

    @Override
    public void onImageStarted(String url) {
    }

    @Override
    public void onImageProgress(String url, float progress) {
    }

    @Override
    public void onImageLoaded(String url, T data) {
    }

    @Override
    public void onImageFailed(String url, Exception e) {
    }
}
