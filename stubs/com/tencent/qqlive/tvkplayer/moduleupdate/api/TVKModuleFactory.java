// Stand-in for the TVK player's module factory: there is no module update service here, so there is no module manager.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

import android.content.Context;

public class TVKModuleFactory {
    public static Object create(Context context) {
        return null;
    }
}
