/*
 * An ImageLoadCallback whose methods all default to doing nothing, so a caller implements only the
 * ones it needs.
 */
package com.tencent.bible.vangogh;

public interface ImageLoadListener<T> extends ImageLoadCallback<T> {

    @Override
    default void onImageStarted(String url) {
    }

    @Override
    default void onImageProgress(String url, float progress) {
    }

    @Override
    default void onImageLoaded(String url, T data) {
    }

    @Override
    default void onImageFailed(String url, Exception e) {
    }
}
