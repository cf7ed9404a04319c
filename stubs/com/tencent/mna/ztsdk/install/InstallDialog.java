// Stand-in for the MNA ZTSDK download kit: InstallDialog's intent keys (the download list screen reads them).
package com.tencent.mna.ztsdk.install;

public final class InstallDialog {
    public static final String INTENTI_KEY_GLOBAL_KEY = "ztsdk_global_key";
    public static final String INTENTI_KEY_GLOBAL_INFO = "ztsdk_global_info";

    private InstallDialog() {
    }
}
