/*
 * Base class for scenes whose raw response bytes are kept in SceneCacheStorage under getCacheKey.
 * A live response is first parsed by the parent class and then compared with the cached bytes. An
 * identical body returns null, and a changed body is stored with a flag taken from the GH-gzip
 * header. saveToCache replays bytes through the same path with the cache tag set, so they are
 * parsed but not written again. An empty cache key turns off both the comparison and the storing.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.base.CacheableNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.netscene.model.SceneCache;
import com.tencent.gamehelper.netscene.storage.SceneCacheStorage;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CachedScene extends BaseNetScene implements CacheableNetScene {
    private boolean cacheDisabled;

    /**
     * Returns false when either array is null or the lengths differ, so an absent cache never
     * counts as a match.
     */
    private boolean bytesEqual(byte[] b1, byte[] b2) {
        if (b1 == null || b2 == null || b1.length != b2.length) {
            return false;
        } else {
            for (int i = 0; i < b1.length; i++) {
                if (b1[i] != b2[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    private SceneCache loadCache() {
        // Takes the first row stored for the key; no row gives null.
        List<SceneCache> ds = SceneCacheStorage.getInstance().getSelectItemList("f_key = ?", new String[]{getCacheKey()});
        return ds == null || ds.size() == 0 ? null : ds.get(0);
    }

    private void saveCache(String key, byte[] data, int gzip) {
        SceneCache d = new SceneCache();
        d.f_key = key;
        d.f_sceneCache = data;
        d.f_zipBody = gzip;
        SceneCacheStorage.getInstance().addOrUpdate(d);
    }

    @Override
    public int getCacheTime() {
        SceneCache cache = loadCache();
        return cache == null ? 0 : cache.f_zipBody;
    }

    @Override
    public void saveToCache(int tag, Map headers, byte[] body) {
        // The tag stays set only for the duration of the call, so handleResponse skips its write
        // branch and later live responses are unaffected.
        setCacheTag(true);
        handleResponse(body.length, headers, body, true);
        setCacheTag(false);
    }

    @Override
    public abstract String getCacheKey();

    @Override
    public byte[] getDataFromCache() {
         SceneCache cache = loadCache();
        return cache == null ? null : cache.f_sceneCache;
    }

    public ProtocolResponse handleResponse(long requestTime, Map headers, byte[] body, boolean cacheEnable) {
        // Parsing always runs first, so even an unchanged body is parsed before null is returned.
        ProtocolResponse protocolResponse = super.onRequestSuccess(requestTime, headers, body);

        // 返回数据与缓存数据相同时直接返回null
        if (!cacheEnable && !cacheDisabled && !TextUtils.isEmpty(getCacheKey())) {
            byte[] data = getDataFromCache();
            if (data != null) {
                if (bytesEqual(data, body)) {
                    return null;
                }
            }
        }

        // 请求返回的数据不是cache数据
        if (!getCacheTag()) {
            // Written only when nothing is cached or the bytes differ, so identical data is not
            // rewritten.
            if (getDataFromCache() == null || !Arrays.equals(getDataFromCache(), body)) {
                boolean gzip = false;
                if (headers != null) {
                    //查找服务器gzip标志,返回头 GH-gzip:true 表示做了gzip
                    for (Map.Entry<String, String> entry : ((Map<String, String>) headers).entrySet()) {
                        // The header name is matched ignoring case, but the value must be exactly
                        // "true"; for example, "GH-GZIP: True" stores 0.
                        if ("GH-gzip".equalsIgnoreCase(entry.getKey())) {
                            if ("true".equals(entry.getValue())) {
                                gzip = true;
                                break;
                            }
                        }
                    }
                }

                saveDataToCache(body, gzip ? 1 : 0);
            }
        }

        return protocolResponse;
    }

    @Override
    public ProtocolResponse onRequestSuccess(long requestTime, Map headers, byte[] body) {
        return handleResponse(requestTime, headers, body, false);
    }

    @Override
    public void saveDataToCache(byte data[], int zip) {
        String cacheKey = getCacheKey();
        // With an empty key, nothing is stored.
        if (!TextUtils.isEmpty(cacheKey)) {
            saveCache(cacheKey, data, zip);
        }
    }
}
