// Stand-in for Shiply upgrade (com.tencent.upgrade.util.FileMd5Util): file MD5 check.
package com.tencent.upgrade.util;

public final class FileMd5Util {
    private FileMd5Util() {
    }

    public static boolean matchMd5(String path, String md5) {
        return Md5Util.verifyMd5(path, md5);
    }
}
