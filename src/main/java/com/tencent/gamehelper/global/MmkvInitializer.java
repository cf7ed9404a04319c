/*
 * Wraps MMKV initialization so that any failure is caught and reported as null instead of
 * propagating.
 */
package com.tencent.gamehelper.global;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MmkvInitializer {
    private static boolean initialized;

    /**
     * 尝试初始化MMKV
     * @return 返回null则初始化失败，返回根目录则初始化成功
     */
    public static String initMmkv(Context context) {
        try {
            String rootDir = MMKV.initialize(context.getApplicationContext());
            // The flag records only the latest attempt; a later failed call resets it to false.
            initialized = true;

            return rootDir;
        } catch (Throwable e) {
            e.printStackTrace();
            initialized = false;
        }

        return null;
    }

}
