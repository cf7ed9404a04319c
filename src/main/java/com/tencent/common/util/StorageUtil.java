/*
 * Picks the app's root folder by falling back in order: the app-specific external files folder,
 * then the internal files folder, then the shared external storage root when AppContextHolder has
 * no context.
 */
package com.tencent.common.util;

import android.content.Context;
import android.os.Environment;

import com.tencent.gamehelper.global.AppContextHolder;

import java.io.File;

/**
 * The app's root folder for its own files, ending with "/".
 */
public class StorageUtil {

    public static String getRootDir() {
        Context context = AppContextHolder.getContext();
        File dir = null;
        if (context != null) {
            // getExternalFilesDir returns null when external storage is unavailable, hence the
            // internal fallback.
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir.getAbsolutePath() + "/";
    }
}
