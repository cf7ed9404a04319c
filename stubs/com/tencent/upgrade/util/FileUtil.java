// Stand-in for Shiply upgrade (com.tencent.upgrade.util.FileUtil): file deletion.
package com.tencent.upgrade.util;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean delete(String path) {
        return FileUtils.deleteFile(path);
    }
}
