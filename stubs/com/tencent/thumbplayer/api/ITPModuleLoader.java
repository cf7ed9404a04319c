// Stand-in for ThumbPlayer's ITPModuleLoader: how the player loads a native library.
package com.tencent.thumbplayer.api;

public interface ITPModuleLoader {
    void loadLibrary(String libName, String apkVersion) throws Throwable;
}
