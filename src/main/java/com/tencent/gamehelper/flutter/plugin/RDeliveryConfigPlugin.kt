/*
 * Exposes an RDelivery config lookup to Flutter as the synchronous method "getValueByKey", which
 * returns the entry for a key as a JSON string.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.native_channel.NativePlugin
import org.json.JSONObject

class RDeliveryConfigPlugin : NativePlugin() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("getValueByKey") {
            // useDisk defaults to false when absent and is passed to RDeliveryManager with the
            // key.
            val useDisk = (getArgument<Boolean>("useDisk") ?: false)
            val key = getArgument<String>("key")
            val rdData = if (key != null) RDeliveryManager.getRDeliveryData(key, null, useDisk) else null
            // A missing key or no data for it gives "{}", so Flutter always gets parseable JSON;
            // otherwise the object carries switch, config and debug fields.
            if (rdData != null) {
                val json = JSONObject()
                json.put("switch", rdData.n())
                json.put("config", rdData.b())
                json.put("debug", rdData.d())
                json.toString()
            } else {
                "{}"
            }
        }
    }
}
