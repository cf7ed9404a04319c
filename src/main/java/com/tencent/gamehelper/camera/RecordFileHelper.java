/*
 * Readies the file a recording is written to: its folder is made, and an old file of that name is
 * removed unless it is to be kept.
 */
package com.tencent.gamehelper.camera;

import java.io.File;

public class RecordFileHelper {

    public static final RecordFileHelper INSTANCE = new RecordFileHelper();

    private RecordFileHelper() {
    }

    /** Returns false when the path is empty or its folder cannot be made. */
    public boolean prepare(String path, boolean keepExisting) {
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        if (file.exists() && !keepExisting) {
            return file.delete();
        }
        return true;
    }
}
