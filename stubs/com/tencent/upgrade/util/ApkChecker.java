// Stand-in for Shiply upgrade (com.tencent.upgrade.util.ApkChecker): checks a downloaded apk against its MD5.
package com.tencent.upgrade.util;

public final class ApkChecker {
    private ApkChecker() {
    }

    public static boolean verify(String apkPath, String md5) {
        return Md5Util.verifyMd5(apkPath, md5);
    }
}
