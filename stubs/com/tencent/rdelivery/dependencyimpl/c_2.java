// Stand-in for RDelivery remote config (com.tencent.rdelivery.dependencyimpl): network dependency; it reports
// whether the device is online (no remote config service is reached from it).
package com.tencent.rdelivery.dependencyimpl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class c_2 {
    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
