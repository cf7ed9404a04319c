/*
 * Lazily opens one MMKV instance named "mati_hook" only after initialize has run; until then
 * getInstance returns null, which callers treat as no storage.
 */
package com.tencent.mati.sensitive.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * MMKV全局持有者，提供MMKV实例的统一访问
 */
public class MmkvHolder {

    private static  MMKV instance;
    private static  boolean initialized;


    /**
     * Unsynchronized, so concurrent first calls may each open the instance.
     */
    public static MMKV getInstance() {
        if (instance == null && initialized) {
            instance = MMKV.mmkvWithID("mati_hook", 2);
        }
        return instance;
    }

    public static String initialize(Context context) {
        String mmkvDir = MMKV.initialize(context.getApplicationContext());
        initialized = true;
        return mmkvDir;
    }

}
