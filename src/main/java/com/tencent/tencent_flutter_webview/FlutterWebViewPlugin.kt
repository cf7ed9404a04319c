/*
 * Connects the plugin to the Flutter engine. The engine binding is stored first; when an activity
 * attaches, the web view factory is registered under a fixed view type and a cookie manager is
 * created on the same messenger. The cookie manager is disposed when the engine detaches, and the
 * other activity lifecycle callbacks do nothing.
 */
package com.tencent.tencent_flutter_webview

import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class FlutterWebViewPlugin : FlutterPlugin, ActivityAware {

    private var cookieManager: FlutterCookieManager? = null
    private lateinit var flutterPluginBinding: FlutterPluginBinding

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        Log.i("FlutterWebViewPlugin", "onAttachedToActivity");
        // Relies on onAttachedToEngine having run first; otherwise the lateinit binding throws
        // UninitializedPropertyAccessException.
        val messager = flutterPluginBinding.binaryMessenger;
        // Dart code must create platform views with this exact view type string to reach
        // FlutterWebViewFactory.
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            "plugins.tencent.flutter/webview",
            FlutterWebViewFactory(messager)
        )
        cookieManager = FlutterCookieManager(messager);
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        Log.i("FlutterWebViewPlugin", "onAttachedToEngine");
        this.flutterPluginBinding = flutterPluginBinding;
    }

    override fun onDetachedFromActivity() {

    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Null-safe, so a detach without a prior activity attach does nothing here.
        cookieManager?.dispose();
        cookieManager = null;
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }


}
