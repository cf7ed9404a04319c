// Stand-in for ThumbPlayer's TPProxyConfig: the network proxy the download layer would use.
package com.tencent.thumbplayer.datatransport.config;

public class TPProxyConfig {
    private static int proxyType;
    private static String proxyAddress;
    private static String proxyAuth;

    public static void setProxyConfig(int type, String address, String auth) {
        proxyType = type;
        proxyAddress = address;
        proxyAuth = auth;
    }

    public static int getProxyType() {
        return proxyType;
    }

    public static String getProxyAddress() {
        return proxyAddress;
    }

    public static String getProxyAuth() {
        return proxyAuth;
    }
}
