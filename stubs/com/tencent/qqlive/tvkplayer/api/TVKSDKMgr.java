// Stand-in for the TVK player's TVKSDKMgr: SDK set-up and the factory of players and views.
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlive.tvkplayer.bridge.TVKProxyFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.thumbplayer.api.TPPlayerMgr;

public class TVKSDKMgr {
    private static final ITVKProxyFactory PROXY_FACTORY = new TVKProxyFactory();
    private static boolean debugEnable;
    private static String appKey;
    private static String guid;

    public static void initSdk(Context context, String key, String userGuid) {
        appKey = key;
        guid = userGuid;
        TVKCommParams.init(context, userGuid);
        TPPlayerMgr.initSdk(context, key, 0);
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
        TPPlayerMgr.setDebugEnable(enable);
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static ITVKProxyFactory getProxyFactory() {
        return PROXY_FACTORY;
    }

    /** The player core in use: here always the framework player (0). */
    public static int getPlayerCoreType() {
        return 0;
    }
}
