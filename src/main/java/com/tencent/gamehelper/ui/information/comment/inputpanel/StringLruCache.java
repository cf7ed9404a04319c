/*
 * Process-wide holder of short strings keyed by string, kept in a five-entry android LruCache, so
 * storing a sixth key drops the least recently used entry.
 */
package com.tencent.gamehelper.ui.information.comment.inputpanel;

import android.util.LruCache;

public final class StringLruCache {

    public static final StringLruCache INSTANCE = new StringLruCache();
    private static final LruCache valueCache = new LruCache(5);
    private static final LruCache pendingCache = new LruCache(5);

    private StringLruCache() {
    }

    public final String getCachedValue(String key) {
        return (String) valueCache.get(key);
    }

    public final void putCachedValue(String key, String value) {
        valueCache.put(key, value);
    }

    public final void removeCachedValue(String key) {
        // LruCache.remove throws on a null key, so a null key is ignored here.
        if (key != null) {
            String removed = (String) valueCache.remove(key);
        }
    }
}
