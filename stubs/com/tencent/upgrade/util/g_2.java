// Stand-in for Shiply upgrade (com.tencent.upgrade.util): apk MD5 check used by custom installers.
package com.tencent.upgrade.util;

public final class g_2 {
    private g_2() {
    }

    public static boolean a(String apkPath, String md5) {
        return Md5Util.verifyMd5(apkPath, md5);
    }
}
