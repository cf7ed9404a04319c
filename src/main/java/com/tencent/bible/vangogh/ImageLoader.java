/*
 * The engine behind ImageLoader2: loads requests into views or callbacks, fetches bitmaps and files,
 * pauses and resumes loading, and owns the cache settings. GlideImageLoader is the engine in use.
 */
package com.tencent.bible.vangogh;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public abstract class ImageLoader {

    public abstract void load(Context context, ImageRequest request, ImageCallback callback, ImageView imageView);

    public abstract void loadBitmap(Context context, String url, Bitmap.Config config, ImageLoadListener loadListener);

    /** Waits for the bitmap on the calling thread; not for the main thread. */
    public abstract Bitmap getBitmap(Context context, String url, ImageConfig config);

    /** Waits for the cached file on the calling thread; null when the image is not cached. */
    public abstract File getImageFile(Context context, String url);

    /** Downloads the image into the disk cache and reports the file to the listener. */
    public abstract void downloadImage(Context context, String url, ImageConfig config, ImageLoadListener loadListener);

    public abstract File getCacheDirectory(Context context);

    public abstract void setCacheConfig(Context context, CacheConfig cacheConfig);

    public abstract void pauseRequests(Context context);

    public abstract void resumeRequests(Context context);

    public abstract boolean isPaused(Context context);

    /** The disk cache folder of the loader ImageLoader2 uses. */
    public static File getCacheDir() {
        return ImageLoader2.getCacheDir();
    }
}
