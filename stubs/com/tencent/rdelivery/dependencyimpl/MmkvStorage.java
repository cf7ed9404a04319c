// Stand-in for RDelivery remote config (com.tencent.rdelivery.dependencyimpl.MmkvStorage): config storage on MMKV.
package com.tencent.rdelivery.dependencyimpl;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.Map;

public class MmkvStorage {
    private final MMKV kv;

    public MmkvStorage(MMKV kv) {
        this.kv = kv;
    }

    public String getString(String key) {
        return kv.decodeString(key, null);
    }

    public void putString(String key, String value) {
        kv.encode(key, value);
    }

    public void remove(String key) {
        kv.removeValueForKey(key);
    }

    public Map<String, ?> getAll() {
        return kv.getAll();
    }

    /** Makes one storage per id. */
    public static class b_2 {
        public MmkvStorage a(Context context, String id) {
            MMKV.initialize(context);
            return new MmkvStorage(MMKV.mmkvWithID(id));
        }
    }
}
