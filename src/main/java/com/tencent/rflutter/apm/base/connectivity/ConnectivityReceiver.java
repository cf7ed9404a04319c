/*
 * Streams network-state strings to Dart while a listener is attached. onListen keeps the sink and
 * registers a default-network callback: when a network becomes available it sends the result of
 * ConnectivityUtils.checkConnectivity, and when it is lost it sends "none". onCancel unregisters
 * that callback. As a BroadcastReceiver, onReceive also pushes the current state straight to the
 * sink when one is set.
 */
package com.tencent.rflutter.apm.base.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

public class ConnectivityReceiver extends BroadcastReceiver implements EventChannel.StreamHandler {
    private final Context context;
    /**
     * Built once on the main looper. Network callbacks arrive on a system thread, so
     * notifyNetworkState hops through this handler.
     */
    private final Handler handler;
    private ConnectivityManager connectivityManager;
    private EventChannel.EventSink eventSink;
    private ConnectivityManager.NetworkCallback networkCallback;

    public ConnectivityReceiver(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
    }

    // Events are delivered to the sink on the main thread
    private void notifyNetworkState(String state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventSink.success(state);
            }
        });
    }

    @Override
    public void onCancel(Object arguments) {
        try {
            if (this.networkCallback != null) {
                // Nulling the field after unregistering makes a second cancel a no-op. Any
                // exception from the manager is printed and swallowed.
                this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
                this.networkCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                notifyNetworkState(ConnectivityUtils.checkConnectivity(context));
            }

            @Override
            public void onLost(Network network) {
                notifyNetworkState("none");
            }
        };
        // Tracks only the system default network; each onListen creates and registers a new
        // callback.
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sink is read into a local once, so the null check and the send use the same
        // reference.
        EventChannel.EventSink eventSink2 = this.eventSink;
        if (eventSink2 != null) {
            eventSink2.success(ConnectivityUtils.checkConnectivity(context));
        }
    }
}
