/*
 * Singleton whose init loads the native_channel library (when it is there), then registers
 * LogPlugin under the module name "LoginUtil".
 */
package com.tencent.native_channel;

import android.util.Log;

public final class NativeChannelInit {
    public static final NativeChannelInit INSTANCE = new NativeChannelInit();

    private NativeChannelInit() {
    }

    public final void init() {
        Log.d("FFIChannel", "FFIChannel init");
        try {
            System.loadLibrary("native_channel");
        } catch (UnsatisfiedLinkError e) {
            // The FFI library ships with the Flutter module; without it only the FFI path is
            // missing, and the method channel still reaches every plugin.
            Log.e("FFIChannel", "native_channel library not loaded: " + e.getMessage());
        }
        NativePluginRegistry.registerPlugin("LoginUtil", LogPlugin.class);
    }
}
