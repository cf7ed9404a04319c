/*
 * Answers what network the device is on, from ConnectivityManager and TelephonyManager. The state
 * type codes are 0 none, 1 2G, 2 3G, 3 4G, 4 Wi-Fi, 5 another mobile network and 6 5G; the type
 * names are "NONE", "2G", "3G", "4G", "5G", "WIFI" and "MOBILE".
 */
package com.tencent.bible.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_4G = 3;
    public static final int TYPE_WIFI = 4;
    public static final int TYPE_MOBILE = 5;
    public static final int TYPE_5G = 6;

    /** A proxy address: host and port. */
    public static class ArticleElement {
        public String host;
        /**
         * -1 marks that no port was given when the no-argument constructor is used.
         */
        public int port = -1;

        public ArticleElement() {
        }

        public ArticleElement(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    /** The network type code at the time of the call. */
    public static class NetworkState {
        public final int type;

        public NetworkState(int type) {
            this.type = type;
        }
    }

    /** The network type name at the time of the call. */
    public static class NetworkInfo {
        public final int type;
        public final String typeName;

        public NetworkInfo(int type, String typeName) {
            this.type = type;
            this.typeName = typeName;
        }
    }

    /**
     * Returns null instead of throwing when the context is null, the service is missing, or the
     * app lacks permission to read network state. Every caller then treats these cases as no
     * connection.
     */
    private static android.net.NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Subtypes not listed here, including unknown ones, fall to TYPE_MOBILE rather than TYPE_NONE,
     * so such a device still counts as connected.
     */
    private static int mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                return TYPE_MOBILE;
        }
    }

    /**
     * Every query below goes through this method. Disconnected or no active network gives
     * TYPE_NONE; Wi-Fi and Ethernet give TYPE_WIFI; mobile is graded by subtype; any other
     * connected type gives TYPE_MOBILE. For example, a connected LTE network yields 3, which
     * typeName turns into "4G".
     */
    private static int typeCode(Context context) {
        android.net.NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            // Ethernet reports as TYPE_WIFI, so isWifi is also true on a wired connection.
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileGeneration(info.getSubtype());
            default:
                return TYPE_MOBILE;
        }
    }

    /**
     * Any code not listed, TYPE_NONE included, maps to "NONE".
     */
    private static String typeName(int code) {
        switch (code) {
            case TYPE_2G: return "2G";
            case TYPE_3G: return "3G";
            case TYPE_4G: return "4G";
            case TYPE_5G: return "5G";
            case TYPE_WIFI: return "WIFI";
            case TYPE_MOBILE: return "MOBILE";
            default: return "NONE";
        }
    }

    public static NetworkState getNetworkState(Context context) {
        return new NetworkState(typeCode(context));
    }

    /**
     * The code is read once and reused, so type and typeName always agree. Calling getNetworkState
     * and getNetworkType separately queries twice, and the answers can differ if the network
     * changes in between.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        int code = typeCode(context);
        return new NetworkInfo(code, typeName(code));
    }

    public static String getNetworkType(Context context) {
        return typeName(typeCode(context));
    }

    /** Nothing is registered per call, so there is no listener left to release. */
    public static void releaseNetworkListener(Context context) {
    }

    /**
     * True for any connected network, including types typeCode does not recognise.
     */
    public static boolean isNetworkAvailable(Context context) {
        return typeCode(context) != TYPE_NONE;
    }

    /** True when the system restricts this app's data use in the background on a metered network. */
    public static boolean isNetworkRestricted(Context context) {
        // getRestrictBackgroundStatus exists only from API 24, so older devices always report
        // unrestricted here.
        if (context == null || android.os.Build.VERSION.SDK_INT < 24) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both conditions must hold. With Data Saver on but the active network unmetered, the
        // result is false, and a WHITELISTED or DISABLED status also gives false.
        return cm != null && cm.isActiveNetworkMetered()
                && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public static boolean isWifi(Context context) {
        return typeCode(context) == TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /**
     * Counts every connected network that is not Wi-Fi or Ethernet, including non-mobile types
     * that typeCode maps to TYPE_MOBILE, such as a VPN. This makes it broader than
     * isCellularNetwork.
     */
    public static boolean isMobileNetwork(Context context) {
        int code = typeCode(context);
        return code != TYPE_NONE && code != TYPE_WIFI;
    }

    /**
     * Checks the raw connectivity type, so it is true only for a connected
     * ConnectivityManager.TYPE_MOBILE network, whatever its generation.
     */
    public static boolean isCellularNetwork(Context context) {
        android.net.NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Only the subtypes grouped under TYPE_2G in mobileGeneration qualify; no connection gives
     * false.
     */
    public static boolean is2G(Context context) {
        return typeCode(context) == TYPE_2G;
    }

    public static boolean is3G(Context context) {
        return typeCode(context) == TYPE_3G;
    }

    /**
     * Gives an empty string, never null, for a null context, a missing service or an unknown
     * operator, so callers can use the result directly.
     */
    public static String getOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
