// Stand-in for Shiply upgrade (com.tencent.upgrade.util.NetworkUtils): network type.
package com.tencent.upgrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.upgrade.core.UpgradeSdk;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isWifi() {
        Context context = UpgradeSdk.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
