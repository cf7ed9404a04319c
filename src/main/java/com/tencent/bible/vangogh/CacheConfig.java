/*
 * Where and how much the image loader caches: memory cache size, disk cache folder name and size,
 * whether the external cache folder is preferred, and whether transformed results are written to
 * disk.
 */
package com.tencent.bible.vangogh;

public class CacheConfig {
    private boolean cacheInMemory = true;
    private boolean cacheOnDisk = true;
    private long memoryCacheSize;
    private String diskCacheName;
    private long diskCacheSize;
    private boolean externalCachePreferred;
    private boolean forceCacheWriting = true;

    public CacheConfig setCacheInMemory(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
        return this;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public CacheConfig setCacheOnDisk(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
        return this;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public CacheConfig setMemoryCacheSize(long memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;
        return this;
    }

    /** 0 lets the loader size the memory cache from the device; with memory caching off it is 0 too. */
    public long getMemoryCacheSize() {
        return cacheInMemory ? memoryCacheSize : 0;
    }

    public CacheConfig setDiskCacheName(String diskCacheName) {
        this.diskCacheName = diskCacheName;
        return this;
    }

    public String getDiskCacheName() {
        return diskCacheName;
    }

    public CacheConfig setDiskCacheSize(long diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
        return this;
    }

    public long getDiskCacheSize() {
        return diskCacheSize;
    }

    public CacheConfig setExternalCachePreferred(boolean externalCachePreferred) {
        this.externalCachePreferred = externalCachePreferred;
        return this;
    }

    public boolean isExternalCachePreferred() {
        return externalCachePreferred;
    }

    public CacheConfig setForceCacheWriting(boolean forceCacheWriting) {
        this.forceCacheWriting = forceCacheWriting;
        return this;
    }

    /** With disk caching off nothing is forced to disk. */
    public boolean isForceCacheWriting() {
        return cacheOnDisk && forceCacheWriting;
    }
}
