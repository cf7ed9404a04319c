/*
 * Hears the download progress of one image address, from the HTTP client's progress interceptor.
 */
package com.tencent.bible.vangogh.glide.module;

import com.bumptech.glide.load.engine.GlideException;

public interface ImageRequestListener {

    void onProgress(String imageUrl, long bytesRead, long totalBytes, boolean done, GlideException e);
}
