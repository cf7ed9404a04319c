// Stand-in for the game plugin manager (com.tencent.game.pluginmanager.receiver.IPCReceiver): carries bundles between
// the app and the game plugin's process as package-local broadcasts.
package com.tencent.game.pluginmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.global.AppContextHolder;

public class IPCReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.game.pluginmanager.IPC";

    public interface BundleListener {
        void onBundle(Bundle bundle);
    }

    private static volatile BundleListener listener;

    public static void setBundleListener(BundleListener bundleListener) {
        listener = bundleListener;
    }

    /** Sends bundle to the other process. */
    public static void sendBundle(Bundle bundle) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BundleListener l = listener;
        if (l != null && ACTION.equals(intent.getAction()) && intent.getExtras() != null) {
            l.onBundle(intent.getExtras());
        }
    }
}
