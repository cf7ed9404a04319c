/*
 * Keeps track of the device's current proxy. start() registers a receiver for proxy-change
 * broadcasts, and both that receiver and getCurrentProxy() refresh the cached gProxyInfo from
 * ConnectivityManager.defaultProxy, while stop() unregisters it. The isStarted flag makes start
 * and stop idempotent, so the receiver is registered at most once and only unregistered while
 * registered.
 */
package com.tencent.crossing.lighting.proxy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log
import com.tencent.crossing.CrossingManager
import com.tencent.crossing.lighting.ProxyInfo
import com.tencent.hook.MATIHookConfig

object ProxyChangeListener {
    /**
     * The receiver replaces it only when defaultProxy is non-null; getCurrentProxy() resets it to
     * NO_PROXY when none is reported.
     */
    private var gProxyInfo: ProxyInfo = ProxyInfo.NO_PROXY
    private var isStarted = false

    private val proxyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return

            when (intent.action) {
                "android.intent.action.PROXY_CHANGE" -> {
                    val connManager = CrossingManager.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    connManager.defaultProxy?.also {
                        gProxyInfo = ProxyInfo(1, it.host, it.port)
                    }
                }
            }
        }
    }

    /**
     * Reads the broadcast's proxy extra reflectively: returns null when the extra is absent, a
     * ProxyInfo when the host is non-blank and the port positive, and NO_PROXY otherwise or on any
     * exception; for example host "" with port 8080 gives NO_PROXY.
     */
    private fun extractNewProxy(intent: Intent): ProxyInfo? {
        try {
            val extras = intent.extras
            val any = extras!!.get("android.intent.extra.PROXY_INFO")
            if (any == null) {
                return null
            }

            val clazz = MATIHookConfig.invokeForName("android.net.ProxyInfo",
                "com.tencent.crossing.lighting.proxy.ProxyChangeListener.extractNewProxy"
            )
            val getHost = clazz.getDeclaredMethod("getHost")
            val getPort = clazz.getDeclaredMethod("getPort")
            val host = getHost.invoke(any) as String
            val port = getPort.invoke(any) as Int

            val getPacFileUrl = clazz.getDeclaredMethod("getPacFileUrl")
            val pacFileUrl = getPacFileUrl.invoke(any) as Uri
            // A PAC URL is only logged; the returned value is built from host and port alone.
            if (Uri.EMPTY != pacFileUrl) {
                Log.i(
                    "ProxyChangeListener",
                    "pacFileUrl: $pacFileUrl"
                )
            }

            if (!host.isBlank() && port > 0) {
                return ProxyInfo(1, host, port)
            }
        } catch (e: Exception) {
            Log.e("ProxyChangeListener", "e: $e")
        }
        return ProxyInfo.NO_PROXY
    }

    private fun registerReceiver() {
        val filter = IntentFilter().apply {
            addAction("android.intent.action.PROXY_CHANGE")
        }

        CrossingManager.getContext().registerReceiver(proxyReceiver, filter)
    }

    private fun unregisterReceiver() {
        CrossingManager.getContext().unregisterReceiver(proxyReceiver)
    }

    fun getCurrentProxy(): ProxyInfo {
        val connManager = CrossingManager.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        gProxyInfo = connManager.defaultProxy?.let {
            ProxyInfo(1, it.host, it.port)
        } ?: ProxyInfo.NO_PROXY

        return gProxyInfo
    }

    fun start() {
        // Returning early keeps the same receiver from being registered a second time.
        if (isStarted) {
            return
        }
        registerReceiver()

        isStarted = true
    }

    fun stop() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // nothing is done unless start() ran.
        if (!isStarted) {
            return
        }
        unregisterReceiver()

        isStarted = false
    }
}
