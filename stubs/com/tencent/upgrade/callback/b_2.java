// Stand-in for Shiply upgrade (com.tencent.upgrade.callback): the custom apk installer the app supplies.
package com.tencent.upgrade.callback;

public interface b_2 extends ApkInstaller {

    /** Install result. */
    interface a_2 {
        void a(boolean success);
    }

    /** Installs the apk at apkPath whose MD5 must be apkMd5. */
    void a(String apkPath, String apkMd5, a_2 callback);

    @Override
    default void checkUpgrade(String apkPath, String md5, a_2 callback) {
        a(apkPath, md5, callback);
    }
}
