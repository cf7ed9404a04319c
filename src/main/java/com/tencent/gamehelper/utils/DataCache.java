/*
 * Key/value cache shared across the process that holds each value only through a weak reference.
 * Once nothing else keeps a value reachable its entry reads as null, exactly like a key that was
 * never stored.
 */
package com.tencent.gamehelper.utils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataCache {

    private Map cache;
    private static volatile DataCache instance;

    public DataCache() {
        cache = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Double-checked locking on the volatile field creates one shared instance. The public
     * constructor can still make separate caches.
     */
    public static DataCache getInstance() {
        if(instance == null) {
            synchronized (DataCache.class) {
                if(instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    public Object get(String key) {
        WeakReference obj = (WeakReference<Object>) cache.get(key);
        if(obj != null) {
            return obj.get();
        }
        return null;
    }

    public void put(String key, Object obj) {
        WeakReference<Object> ref = new WeakReference<Object>(obj);
        cache.put(key, ref);
    }
}
