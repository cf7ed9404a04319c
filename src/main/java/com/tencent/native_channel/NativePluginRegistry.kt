/*
 * Maps module names to plugin classes; registering an existing name replaces its class.
 */
package com.tencent.native_channel

/**
 * 注册
 */
object NativePluginRegistry {

    val pluginClasses = HashMap<String, Class<*>>()

    private var debugEnabled = false

    @JvmStatic
    fun isDebugEnabled() = debugEnabled

    @JvmStatic
    fun registerPlugin(name: String, plugin: Class<*>) {
        pluginClasses[name] = plugin
    }
}
