/*
 * Declares what a scene must supply to have its response stored in and read back from a cache by
 * key.
 */
package com.tencent.gamehelper.netscene.base;

import java.util.Map;

public interface CacheableNetScene {
    int getCacheTime();

    String getCacheKey();

    byte[] getDataFromCache();

    void saveToCache(int code, Map headers, byte[] data);
}
