// Stand-in for the TVK player's NetworkUtils: the network type as the framework reports it (0 none, 1 wifi, 2 mobile, 3 other).
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

public class NetworkUtils {
    @SuppressWarnings("deprecation")
    public static int getNetworkType() {
        Context context = TVKCommParams.getApplicationContext();
        if (context == null) {
            return 0;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }
}
