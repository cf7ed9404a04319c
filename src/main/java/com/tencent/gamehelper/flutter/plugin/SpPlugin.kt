/*
 * Exposes the app's ConfigStore key-value settings to Flutter through synchronous calls named by
 * type: get, put and remove. Each handler fetches the ConfigStore singleton and reads the required
 * "key" argument. A get handler returns the stored value, and a put or remove handler writes
 * synchronously and then returns true. Doubles are stored as strings, so getDouble must parse what
 * putDouble wrote.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.global.ConfigStore
import com.tencent.native_channel.NativePlugin

class SpPlugin : NativePlugin() {
    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("getBool") {
            val configStore = ConfigStore.getInstance()
            // A key that was never stored reads as false, and a call without a "key" argument
            // throws at the force-unwrap.
            configStore.getBooleanOrDefault(getArgument("key")!!, false)
        }

        registerSyncMethod("getDouble") {
            val configStore = ConfigStore.getInstance()
            // A stored string that does not parse, such as "abc", yields 0.0, while "2.5" written
            // by putDouble yields 2.5.
            configStore.getString(getArgument("key")!!).toDoubleOrNull() ?: 0.0
        }

        registerSyncMethod("getInt") {
            val configStore = ConfigStore.getInstance()
            configStore.getIntOrDefault(getArgument("key")!!, 0)
        }

        registerSyncMethod("getString") {
            val configStore = ConfigStore.getInstance()
            configStore.getString(getArgument("key")!!)
        }

        registerSyncMethod("putBool") {
            val configStore = ConfigStore.getInstance()
            // Both arguments are force-unwrapped, so a call missing "key" or "value" throws
            // instead of writing.
            configStore.putBooleanSync(getArgument("key")!!, getArgument("value")!!)
            true
        }

        // Doubles are stored as their string form.
        registerSyncMethod("putDouble") {
            val configStore = ConfigStore.getInstance()
            configStore.putStringSync(getArgument("key")!!, getArgument<Double?>("value")?.toString())
            true
        }

        registerSyncMethod("putInt") {
            val configStore = ConfigStore.getInstance()
            configStore.putIntSync(getArgument("key")!!, getInt("value"))
            true
        }

        registerSyncMethod("putString") {
            val configStore = ConfigStore.getInstance()
            configStore.putStringSync(getArgument("key")!!, getArgument<String?>("value"))
            true
        }

        registerSyncMethod("remove") {
            val configStore = ConfigStore.getInstance()
            configStore.removeSync(getArgument("key")!!)
            true
        }
    }
}
