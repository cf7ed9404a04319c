/*
 * Keeps the process-wide disk cache settings for Glide and turns them into either a disk cache
 * factory or a cache directory. A caller stores a CacheConfig with setConfig. createDiskCache and
 * getDiskCacheDir then read that shared config, replace a missing name or a non-positive size with
 * a default, and choose internal or external storage from isExternalCachePreferred. Without a
 * config, createDiskCache returns null and getDiskCacheDir falls back to the internal cache
 * directory under the default name.
 */
package com.tencent.bible.vangogh.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.tencent.bible.vangogh.CacheConfig;
import com.tencent.bible.vangogh.VangoghDiskCache;

import java.io.File;

public class GlideCacheManager {

    /**
     * Double-checked locking in getInstance depends on volatile, so another thread never sees a
     * partly built instance.
     */
    private static volatile GlideCacheManager instance;

    private CacheConfig config;

    private ModelLoaderFactory modelLoader;

    public static GlideCacheManager getInstance() {
        if (instance == null) {
            synchronized (GlideCacheManager.class) {
                if (instance == null) {
                    instance = new GlideCacheManager();
                }
            }
        }
        return instance;
    }

    private GlideCacheManager() {

    }

    /**
     * A null config or a null name gives the default directory name, so both storage paths always
     * have a folder name.
     */
    private static String cacheName(final CacheConfig config) {
        String cacheName = config != null ? config.getDiskCacheName() : null;
        return cacheName == null ? "image_manager_disk_cache" : cacheName;
    }

    /**
     * Zero or negative sizes, including the 0 used for a null config, become the default; e.g. a
     * configured size of -1 yields 262144000 bytes.
     */
    private static long cacheSize(final CacheConfig config) {
        long cacheSize = config != null ? config.getDiskCacheSize() : 0;
        if (cacheSize <= 0) {
            // 250 MB
            cacheSize = 262144000L;
        }
        return cacheSize;
    }

    // Uses the internal cache dir if it already exists, otherwise a writable external one.
    private File getExternalCacheFile(final Context context, final String subDir) {
        if (context == null) {
            return null;
        }

        // An internal directory that already exists wins, so images cached there keep being found.
        // Otherwise ret may point at a path that does not exist yet, and it is still the fallback
        // when external storage is missing or not writable.
        File ret = getInternalCacheFile(context, subDir);
        if (ret != null && ret.exists()) {
            return ret;
        }

        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null || !cacheDir.canWrite()) {
            return ret;
        }

        // A null subDir returns the external cache root itself rather than a child folder.
        return subDir != null ? new File(cacheDir, subDir) : cacheDir;
    }

    private File getInternalCacheFile(final Context context, final String subDir) {
        if (context == null) {
            return null;
        }

        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        return subDir != null ? new File(cacheDir, subDir) : cacheDir;
    }

    /**
     * Returns null until setConfig has supplied a config; VangoghGlideModule then skips
     * setDiskCache.
     */
    public DiskLruCacheFactory createDiskCache(final Context context) {
        if (config == null) {
            return null;
        }

        long cacheSize = cacheSize(config);
        String cacheName = cacheName(config);

        // The external preference selects VangoghDiskCache. Otherwise Glide's internal-cache
        // factory is used with the same name and size.
        if (config.isExternalCachePreferred()) {
            return new VangoghDiskCache(context, cacheName, cacheSize);
        } else {
            return new InternalCacheDiskCacheFactory(context, cacheName, cacheSize);
        }
    }

    /**
     * Makes the same storage choice as createDiskCache, so callers find the directory that cache
     * uses. Returns null when the context or the platform cache dir is null.
     */
    public File getDiskCacheDir(final Context context) {
        String cacheName = cacheName(config);
        if (config != null) {
            return config.isExternalCachePreferred() ? getExternalCacheFile(context, cacheName) : getInternalCacheFile(context, cacheName);
        }

        return getInternalCacheFile(context, cacheName);
    }


    public CacheConfig getConfig() {
        return config;
    }

    public ModelLoaderFactory getModelLoader() {
        return modelLoader;
    }

    /**
     * Must run before Glide calls applyOptions, because VangoghGlideModule reads the config only
     * there.
     */
    public void setConfig(final CacheConfig config) {
        this.config = config;
    }
}
