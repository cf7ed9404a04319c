// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.FileUtils): storage checks before a download.
package com.tencent.rdelivery.reshub;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Free bytes in the app's files folder. */
    public static long availableSpace(Context context) {
        return context.getFilesDir().getUsableSpace();
    }

    /** Null when path can be written, else the reason. */
    public static String checkPath(String path) {
        if (path == null || path.isEmpty()) {
            return "empty path";
        }
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent == null) {
            return "no parent folder: " + path;
        }
        if (!parent.exists() && !parent.mkdirs()) {
            return "can't create folder " + parent;
        }
        return parent.canWrite() ? null : "folder not writable: " + parent;
    }
}
