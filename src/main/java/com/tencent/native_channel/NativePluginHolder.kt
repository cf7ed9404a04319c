/*
 * Creates an instance of every registered module class on first use and forwards engine, activity,
 * method-call and activity-result events to them. The module map is filled from
 * NativePluginRegistry on the first forwarding call. Each module gets a numeric internalId and a
 * back-reference to this holder. Method calls pick a module by name, and activity results pick one
 * by that id.
 */
package com.tencent.native_channel

import android.content.Context
import android.content.Intent
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/**
 * 插件管理封装
 */
class NativePluginHolder {
    companion object {
        private const val TAG = "NativePluginHolder"
    }

    /**
     * Owning channel plugin; the companion's shared holder never gets one set.
     */
    var plugin: NativeChannelPlugin? = null
    /**
     * Application context from the latest attachToEngine; null before the first one.
     */
    var context: Context? = null
        private set

    private val plugins = HashMap<String, NativePlugin>()

    /**
     * While the map is empty, every call tries loading again, so classes registered later are
     * picked up only until a load yields at least one module.
     */
    private fun getOrLoadPlugins(): HashMap<String, NativePlugin> {
        if (plugins.isEmpty()) {
            loadPlugins()
        }
        return plugins
    }

    private fun loadPlugins() {
        // Ids count up from 0 in the registry's HashMap iteration order, not registration order;
        // three classes get 0, 1 and 2.
        var id = 0
        NativePluginRegistry.pluginClasses.forEach { entry ->
            val className = entry.key
            val pluginClazz = entry.value
            // The class needs a public no-argument constructor; one that is not a NativePlugin
            // throws ClassCastException here.
            val plugin = pluginClazz.newInstance() as NativePlugin
            plugin.internalId = id++
            plugin.holder = this
            plugins[className] = plugin
        }
    }

    fun reattachActivity(binding: ActivityPluginBinding) {
        val plugins = getOrLoadPlugins()
        for (entry in plugins.entries) {
            entry.value.onAttachedToActivity(binding)
        }
    }

    fun attachToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        val plugins = getOrLoadPlugins()
        for (entry in plugins.entries) {
            entry.value.onAttachedToEngine(binding)
        }
    }

    fun detachFromActivity() {
        val plugins = getOrLoadPlugins()
        for (entry in plugins.entries) {
            entry.value.onDetachedFromActivity()
        }
    }

    fun detachFromActivityForConfigChanges() {
        val plugins = getOrLoadPlugins()
        for (entry in plugins.entries) {
            entry.value.onDetachedFromActivityForConfigChanges()
        }
    }

    fun detachFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val plugins = getOrLoadPlugins()
        for (entry in plugins.entries) {
            entry.value.onDetachedFromEngine(binding)
        }
    }

    fun dispatchMethodCall(
        module: String, methodName: String, param: Any?,
        result: NativePlugin.MethodResult
    ) {
        DebugFlags.INSTANCE.run {
            if (isEnabled()) {
                Log.d(TAG, "dispatchMethodCall module:$module, method:$methodName, param:$param")
            }
        }
        val plugins = getOrLoadPlugins()
        // module is the registry name, such as "camera" from "camera.open"; an unknown name is
        // answered with notImplemented.
        val plugin = plugins[module]
        if (plugin != null) {
            plugin.onMethodCall(module, methodName, param, result)
        } else {
            result.notImplemented()
        }
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseRequestCode yields rid and pluginId. Only the module whose internalId equals
        // pluginId is called, and it gets the original requestCode, not rid.
        val (rid, pluginId) = NativePlugin.parseRequestCode(requestCode)
        val plugins = getOrLoadPlugins()
        for (entry in plugins.entries) {
            if (pluginId == entry.value.internalId) {
                if (NativePluginRegistry.isDebugEnabled()) {
                    Log.d(
                        TAG,
                        "dispatchOnActivityResult requestCode:$rid, resultCode:$resultCode, pluginId:$pluginId data:${data?.extras}"
                    )
                }
                entry.value.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun reattachActivityForConfigChanges(binding: ActivityPluginBinding) {
        val plugins = getOrLoadPlugins()
        for (entry in plugins.entries) {
            entry.value.onReattachedToActivityForConfigChanges(binding)
        }
    }
}
