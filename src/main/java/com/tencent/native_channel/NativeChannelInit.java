/*
 * Singleton whose init loads the native_channel library, then registers LogPlugin under the module
 * name "LoginUtil".
 */
package com.tencent.native_channel;

import android.util.Log;

public final class NativeChannelInit {
    public static final NativeChannelInit INSTANCE = new NativeChannelInit();

    private NativeChannelInit() {
    }

    public final void init() {
        Log.d("FFIChannel", "FFIChannel init");
        System.loadLibrary("native_channel");
        NativePluginRegistry.registerPlugin("LoginUtil", LogPlugin.class);
    }
}
