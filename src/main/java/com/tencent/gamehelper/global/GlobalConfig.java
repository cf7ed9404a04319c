/*
 * Holds build-wide constants taken from AppConfig and resolves the server host and port lazily on
 * first request.
 */
package com.tencent.gamehelper.global;

import android.text.TextUtils;

import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;

public class GlobalConfig {
    public static final String appName = AppConfig.beaconAppId;
    /**
     * Evaluated once at class load; true only when AppConfig.testMode is set and the environment
     * is not a release one.
     */
    public static final boolean isDebug = isDebugBuild();
    public static final long timeout = AppConfig.minVersionCode;
    public static final boolean configFlag = AppConfig.updateEnabled;
    public static long maxRetries = 9L;
    /**
     * Both names embed the game id that is current when the class loads.
     */
    public static final String SPLASH_FILE_NAME = "SPLASHSCREENFILENAME_" + GameRegistry.getCurrentGameId();
    public static final String AD_FILE_NAME_SUFFIX = "/ADVERTISEMENT_" + GameRegistry.getCurrentGameId();
    private static String serverHost;
    private static int serverPort;
    public static String getEnvironmentName() {
        return EnvironmentManager.getConfig().getName();
    }
    public static boolean isDebugBuild() {
        return AppConfig.testMode ? EnvironmentManager.isNotRelease() : false;
    }

    /**
     * Resolves host and port together the first time either is missing; an empty host or a port of
     * 0 triggers it.
     */
    public static String getServerHost() {
        if (TextUtils.isEmpty(serverHost)) {
            initServerAddress();
        }
        return serverHost;
    }

    public static int getServerPort() {
        if (serverPort == 0) {
            initServerAddress();
        }

        return serverPort;
    }

    private static void initServerAddress() {
        // Debug builds choose between the pre-release server and another test server; release
        // builds always use the release host on port 80.
        if (isDebug) {
            if(EnvironmentManager.isPre()){
                serverHost = "beta.api.service.example";
                serverPort = 9503;
            } else {
                serverHost = "203.0.113.10";
                serverPort = 9503;
            }
        } else {
            serverHost = "tcp.service.example";
            serverPort = 80;
        }

    }

    /** Cache folder of the splash screen images. */
    public static final String splashDir = "splash";

    /** The app's default key-value store, under the name some callers use. */
    public static MmkvPrefs getInstance() {
        return MmkvPrefs.getDefault();
    }
}
