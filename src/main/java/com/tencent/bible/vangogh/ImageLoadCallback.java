/*
 * Hears one image load: start, progress (0..1), the loaded resource (a File, Bitmap or Drawable,
 * as the request asked), or the failure.
 */
package com.tencent.bible.vangogh;

public interface ImageLoadCallback<T> {

    void onImageStarted(String url);

    void onImageProgress(String url, float progress);

    void onImageLoaded(String url, T data);

    void onImageFailed(String url, Exception e);
}
