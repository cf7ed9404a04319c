/*
 * Answers questions about the device's current network from the one active NetworkInfo that
 * getActiveNetworkInfo fetches through the application context's ConnectivityManager. Each public
 * check fetches it again, so results follow the network as it changes. A null context, a missing
 * service or any exception counts the same as no network. A network counts only once it is
 * connected; the Wi-Fi and mobile checks then compare its type, and getNetworkName turns it into a
 * short label.
 */
package com.tencent.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from ConnectivityManager.
 */
public class NetworkHelper {

    /**
     * Every failure path returns null rather than throwing, and callers read null as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The service is looked up through the application context, whatever kind of context
            // is passed in.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // Any exception here, for instance a SecurityException without the network-state
            // permission, also ends as null.
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is present but still connecting or disconnected counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Delegates, so it always gives exactly the isWifiNetwork result.
     */
    public static boolean isWifiConnected(Context context) {
        return isWifiNetwork(context);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "wifi", the mobile subtype name (e.g. "LTE"), or "none" without a connection.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String sub = info.getSubtypeName();
        // Example: a mobile network with subtype "LTE" gives "LTE"; with a null or empty subtype
        // name it falls back to the type name, e.g. "MOBILE".
        return sub == null || sub.length() == 0 ? info.getTypeName() : sub;
    }
}
