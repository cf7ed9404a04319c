// Stand-in for ThumbPlayer's TPPlayerMgr: player-wide settings; there are no native player libraries, so no library has a version.
package com.tencent.thumbplayer.api;

import android.content.Context;

public class TPPlayerMgr {
    private static final String THUMB_PLAYER_VERSION = "stand-in";

    private static Context appContext;
    private static String appKey;
    private static int platform;
    private static boolean proxyEnable;
    private static int proxyServiceType;
    private static String host;
    private static String outNetIp;
    private static String upcInfo;
    private static int upcType;
    private static String userId;
    private static long userType;
    private static boolean debugEnable;
    private static OnLogListener onLogListener;

    public interface OnLogListener {
        int d(String tag, String msg);

        int i(String tag, String msg);

        int w(String tag, String msg);

        int e(String tag, String msg);

        int v(String tag, String msg);
    }

    /**
     * Only the context, key and platform are recorded in this stub, unlike ThumbPlayer, whose
     * initSdk also sets up the SDK.
     */
    public static void initSdk(Context context, String key, int platformLevel) {
        appContext = context.getApplicationContext();
        appKey = key;
        platform = platformLevel;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setOutNetIP(String ip) {
        outNetIp = ip;
    }

    public static void setUpcInfo(String info, int type) {
        upcInfo = info;
        upcType = type;
    }

    public static void setProxyEnable(boolean enable) {
        proxyEnable = enable;
    }

    public static boolean isProxyEnable() {
        return proxyEnable;
    }

    public static void setProxyServiceType(int type) {
        proxyServiceType = type;
    }

    public static void setHost(String hostName) {
        host = hostName;
    }

    public static void setUserInfo(String id, long type) {
        userId = id;
        userType = type;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    /**
     * This stub stores the listener but never writes any log through it, unlike ThumbPlayer, which
     * sends its own log output to this listener.
     */
    public static void setOnLogListener(OnLogListener listener) {
        onLogListener = listener;
    }

    public static OnLogListener getOnLogListener() {
        return onLogListener;
    }

    public static String getThumbPlayerVersion() {
        return THUMB_PLAYER_VERSION;
    }

    /**
     * Any library name gives an empty string in this stub, unlike ThumbPlayer, which reports the
     * version of the named native library.
     */
    public static String getLibVersion(String libName) {
        return "";
    }
}
