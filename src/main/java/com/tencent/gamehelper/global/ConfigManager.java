/*
 * The app's default key-value store, under the name some callers use.
 */
package com.tencent.gamehelper.global;

public class ConfigManager {

    public static MmkvPrefs getDefault() {
        return MmkvPrefs.getDefault();
    }
}
