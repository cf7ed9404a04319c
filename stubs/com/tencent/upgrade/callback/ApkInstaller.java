// Stand-in for Shiply upgrade (com.tencent.upgrade.callback.ApkInstaller): installs a downloaded apk.
package com.tencent.upgrade.callback;

public interface ApkInstaller {
    /** Installs the apk at apkPath if its MD5 is md5; callback hears whether installing started. */
    void checkUpgrade(String apkPath, String md5, b_2.a_2 callback);
}
