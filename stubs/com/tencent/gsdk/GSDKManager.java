// Stand-in for GSDK (com.tencent.gsdk.GSDKManager): network quality queries. The quality comes from probing the
// game's servers, which this stand-in can't reach, so every query answers "failed, quality unknown".
package com.tencent.gsdk;

import java.util.concurrent.CopyOnWriteArrayList;

public final class GSDKManager {
    private static final CopyOnWriteArrayList<GHObserver> observers = new CopyOnWriteArrayList<>();
    private static volatile int userType;
    private static volatile String openId;

    private GSDKManager() {
    }

    public static void AddObserver(GHObserver observer) {
        observers.addIfAbsent(observer);
    }

    public static void RemoveObserver(GHObserver observer) {
        observers.remove(observer);
    }

    /** The signed-in user: platform type and open id. */
    public static void SetUserName(int type, String userOpenId) {
        userType = type;
        openId = userOpenId;
    }

    /** Queries the network quality; observers get the result on a worker thread. */
    public static void QueryKartin(String tag) {
        Thread thread = new Thread(() -> {
            KartinRet ret = new KartinRet();
            ret.tag = tag;
            ret.flag = -1;
            ret.desc = "game server probe not available";
            ret.network_star = 0;
            for (GHObserver observer : observers) {
                observer.OnQueryKartinNotify(ret);
            }
        }, "GSDK-query");
        thread.setDaemon(true);
        thread.start();
    }
}
