// Stand-in for MSDK DNS (com.tencent.msdk.dns.NetworkUtils): network type of a lookup and the lookup cache.
package com.tencent.msdk.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** "wifi", "mobile", "none" or "unknown". */
    public static String getNetworkType(Context context, DnsResult result) {
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "unknown";
    }

    /** Forgets the cached lookup of domain. */
    public static void clearCache(String domain) {
        if (domain != null && HttpDnsManager.dnsCache != null) {
            HttpDnsManager.dnsCache.remove(domain);
        }
    }
}
