/*
 * Applies or clears one HTTP/HTTPS proxy for the Android system WebView. It first rewrites the JVM
 * proxy properties, then reflectively tells every registered ProxyChangeListener receiver of the
 * app that the proxy changed. Both private methods take the same path: properties, then the
 * application's LoadedApk, then its receiver table, where matching receivers get a synthetic
 * PROXY_CHANGE intent delivered directly. The public methods are thin entry points that return
 * whether that path finished without an exception.
 */
package com.tencent.tencent_flutter_webview

import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.webkit.WebView
import com.tencent.hook.MATIHookConfig
import java.io.PrintWriter
import java.io.StringWriter

object SystemProxyUtil {

    /**
     * Removes the four proxy properties, then notifies the listeners so they re-read the now empty
     * settings. Returns false if any reflective step throws.
     */
    private fun revertSystemProxy(webView: WebView): Boolean {
        val context = webView.context.applicationContext
        val properties = System.getProperties()
        properties.remove("http.proxyHost")
        properties.remove("http.proxyPort")
        properties.remove("https.proxyHost")
        properties.remove("https.proxyPort")
        // The properties are removed before this try, so they stay removed even when the listener
        // notification below fails.
        try {
            val infoClass: Class<*> = MATIHookConfig.invokeForName(context.applicationInfo.className ?: "android.app.Application", "com.tencent.tencent_flutter_webview.SystemProxyUtil.revertProxySystem")
            val loadedApkField = infoClass.getField("mLoadedApk")
            loadedApkField.isAccessible = true
            // Reads the LoadedApk instance from the application context. The field must be visible
            // through getField; otherwise a NoSuchFieldException ends the walk and false is
            // returned.
            val loadedApk = loadedApkField[context]
            val loadedApkCla: Class<*> = MATIHookConfig.invokeForName("android.app.LoadedApk", "com.tencent.tencent_flutter_webview.SystemProxyUtil.revertProxySystem")
            val receiversField = loadedApkCla.getDeclaredField("mReceivers")
            receiversField.isAccessible = true
            // mReceivers maps each registering context to its own map of receivers, so two nested
            // loops are needed to reach every receiver object.
            val receivers = receiversField[loadedApk] as ArrayMap<*, *>
            for (value in receivers.values) {
                val innerReceivers = value as ArrayMap<*, *>
                for (key in innerReceivers.keys) {
                    val innerReceiverCla: Class<*> = key!!.javaClass
                    // Matching is by substring of the runtime class name, so every receiver whose
                    // class name contains ProxyChangeListener is notified, possibly more than one.
                    if (innerReceiverCla.name.contains("ProxyChangeListener")) {
                        val onReceiveMethod = innerReceiverCla.getDeclaredMethod("onReceive", Context::class.java, Intent::class.java)
                        // The receiver is called directly on the current thread rather than
                        // through a real broadcast, with a bare intent that carries no extras.
                        onReceiveMethod.invoke(key, context, Intent("android.intent.action.PROXY_CHANGE"))
                    }
                }
            }
            WebViewLog.debug("SettingProxy", "Revert proxy with >= 4.4 API successful!")
            return true
        } catch (e: Exception) {
            // The full stack trace is turned into a string so the logger gets it as one message.
            val netTms = StringWriter()
            e.printStackTrace(PrintWriter(netTms))
            WebViewLog.error("SettingProxy", netTms.toString())
        }
        return false
    }

    private fun setSystemProxy(webView: WebView, host: String, port: Int): Boolean {
        val context = webView.context.applicationContext
        // Written before the try, so the properties stay set even if notifying the listeners fails
        // and false is returned.
        System.setProperty("http.proxyHost", host)
        System.setProperty("http.proxyPort", "$port")
        System.setProperty("https.proxyHost", host)
        System.setProperty("https.proxyPort", "$port")
        try {
            val infoClass: Class<*> = MATIHookConfig.invokeForName(context.applicationInfo.className ?: "android.app.Application", "com.tencent.tencent_flutter_webview.SystemProxyUtil.setProxySystem")
            val loadedApkField = infoClass.getField("mLoadedApk")
            loadedApkField.isAccessible = true
            val loadedApk = loadedApkField[context]
            val loadedApkCla: Class<*> = MATIHookConfig.invokeForName("android.app.LoadedApk", "com.tencent.tencent_flutter_webview.SystemProxyUtil.setProxySystem")
            val receiversField = loadedApkCla.getDeclaredField("mReceivers")
            receiversField.isAccessible = true
            val receivers = receiversField[loadedApk] as ArrayMap<*, *>
            for (value in receivers.values) {
                val innerReceivers = value as ArrayMap<*, *>
                for (key in innerReceivers.keys) {
                    val innerReceiverCla: Class<*> = key!!.javaClass
                    if (innerReceiverCla.name.contains("ProxyChangeListener")) {
                        val onReceiveMethod = innerReceiverCla.getDeclaredMethod("onReceive", Context::class.java, Intent::class.java)
                        onReceiveMethod.invoke(key, context, Intent("android.intent.action.PROXY_CHANGE"))
                    }
                }
            }
            WebViewLog.debug("SettingProxy", "Setting proxy with >= 4.4 API successful!")
            return true
        } catch (e: Exception) {
            val netTms = StringWriter()
            e.printStackTrace(PrintWriter(netTms))
            val hola = netTms.toString()
            WebViewLog.error("SettingProxy", hola)
        }
        return false
    }

    fun revertProxy(webView: WebView): Boolean {
        return revertSystemProxy(webView)
    }

    fun setProxy(webView: WebView, host: String, port: Int): Boolean {
        return setSystemProxy(webView, host, port)
    }
}
