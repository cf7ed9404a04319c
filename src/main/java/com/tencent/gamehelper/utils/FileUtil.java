/*
 * The name most callers use for the app's file helpers, which GameInfo holds; adds the few helpers
 * those callers also name.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.net.Uri;

public class FileUtil extends GameInfo {

    /**
     * Copies the content behind uri into a new file of the camera temp directory and returns its
     * path, or null.
     */
    public static String copyUriToFile(Context context, Uri uri, String fileNamePrefix) {
        return saveUriToFile(context, uri, fileNamePrefix);
    }

    /**
     * The file path behind uri: a file uri's own path, otherwise the path of a copy of its content.
     */
    public static String getPathFromUri(Context context, Uri uri, String fileNamePrefix) {
        if (uri == null)
            return null;
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        return saveUriToFile(context, uri, fileNamePrefix);
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }
}
