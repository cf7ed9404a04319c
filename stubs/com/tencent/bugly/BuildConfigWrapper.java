// Stand-in for the Bugly SDK (com.tencent.bugly.BuildConfigWrapper): the report domain setting.
package com.tencent.bugly;

public class BuildConfigWrapper {
    private static volatile String domain = "";

    /** Accepts an http(s) address as the report domain; anything else is refused. */
    public static boolean setDomain(String host) {
        if (host == null || !(host.startsWith("https://") || host.startsWith("http://"))) {
            return false;
        }
        domain = host;
        return true;
    }

    public static String getDomain() {
        return domain;
    }
}
