/*
 * Glide's disk cache in the app's external cache folder, falling back to the internal cache folder
 * when external storage is missing or not writable.
 */
package com.tencent.bible.vangogh;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public class VangoghDiskCache extends DiskLruCacheFactory {

    public VangoghDiskCache(final Context context, final String diskCacheName, long diskCacheSize) {
        super(new CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                File dir = context.getExternalCacheDir();
                if (dir == null || !dir.canWrite()) {
                    dir = context.getCacheDir();
                }
                return diskCacheName != null ? new File(dir, diskCacheName) : dir;
            }
        }, diskCacheSize);
    }
}
