/*
 * Exposes event reporting to the native channel through synchronous handlers that read call
 * arguments. One-shot key-value events go straight to StatsReporter. Begin/end pairs go through
 * the companion instead. A begin posts the event at once through MtaHelper and queues a merged
 * property set in a per-event-id FIFO shared through the companion. The matching end takes the
 * oldest queued set for that id and posts it as a key-value event, so an end with no earlier begin
 * for that id posts nothing.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.common.log.TLog
import com.tencent.common.util.MtaHelper
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.native_channel.NativePlugin
import java.util.HashMap
import java.util.LinkedList
import java.util.Properties

class MTAReportPlugin : NativePlugin() {

    companion object {

        /**
         * Pending property sets per event id, shared by all plugin instances. Begins append at the
         * tail and ends poll the head, so repeated begins of one id are matched to ends in call
         * order.
         */
        private val paramsMap = HashMap<String?, LinkedList<Properties>>()

        /**
         * 触发自定义事件(带key-value参数)
         *
         * @param eventId 事件id
         * @param params  key-value参数表
         */
        fun trackPageBegin(modId: String?, eventId: String?, params: Map<Any, Any>?) {
            trackCustomBeginEvent(modId, eventId, params)
        }

        fun trackPageEnd(eventId: String?) {
            trackCustomEndEvent(eventId)
        }

        fun trackCustomBeginEvent(modId: String?, eventId: String?, params: Map<Any, Any>?) {
            var props: Properties? = null
            if (params != null) {
                props = Properties()
                params.forEach { (key, value) -> props[key] = value ?: "" }
            }
            // The begin post carries only the caller's properties, or null when params is null.
            // The queued set also holds the common properties. fillCommonProperties always returns
            // a set, so every begin queues one, even with no params.
            addParams(eventId, fillCommonProperties(modId, props))
            MtaHelper.postEventDirect(AppContextHolder.getContext(), eventId.toString(), props)
        }

        fun trackCustomEndEvent(eventId: String?) {
            // Two ends after a single begin post once; the second finds nothing queued and
            // returns.
            val props = pollParams(eventId) ?: return
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(), eventId.toString(), props)
        }

        private fun pollParams(eventId: String?): Properties? {
            // An emptied list stays in the map, and poll on it yields null.
            return paramsMap[eventId]?.poll()
        }

        private fun addParams(eventId: String?, params: Properties?) {
            if (params != null) {
                var list = paramsMap[eventId]
                if (list == null) {
                    list = LinkedList<Properties>()
                    paramsMap[eventId] = list
                }
                list.add(params)
            }
        }

        private fun fillCommonProperties(
            modId: String?,
            properties: Properties?
        ): Properties {
            val props = Properties()
            val commonProps = StatsReporter.createProperties(modId)
            if (commonProps != null) {
                props.putAll(commonProps)
            }
            properties?.let {
                for ((key, value) in it) {
                    // Caller values override common ones with the same key. A null value becomes
                    // an empty string because Properties, a Hashtable, rejects null values.
                    props[key] = value ?: ""
                }
            }
            return props
        }
    }

    override fun onRegisterMethodCallHandler() {

        // Each list entry is a map with eventId, modId and params. Entries whose eventId or modId
        // is not a String are skipped, and params that are not a map give an empty property set;
        // the caller receives an empty string.
        registerSyncMethod("trackCustomKVEventList") {
            val eventList = getArgument<List<Map<Any, Any>>>("eventList")
            TLog.d("TAG", "trackCustomKVEventList eventList=${eventList?.size}")
            eventList?.forEach { event ->
                val eventId = event["eventId"]
                val modId = event["modId"]
                val params = event["params"]
                val prop = Properties()
                if (params != null && params is Map<*,*>) {
                    params.forEach {
                        prop[it.key] = it.value ?: ""
                    }
                }
                if (eventId is String && modId is String) {
                    StatsReporter.reportEventWithProps(modId, eventId, prop)
                }
            }
            ""
        }

        registerSyncMethod("trackCustomKVEvent") {
            val eventId = getArgument<String>("eventId")
            val modId = getArgument<String>("modId")
            val tempParams = getArgument<Map<Any, Any>>("params")
            // When params is absent, a null property set is passed to StatsReporter rather than an
            // empty one.
            val eventParams = tempParams?.let {
                val params = Properties()
                it.forEach { (key, value) -> params[key] = value ?: "" }
                params
            }
            StatsReporter.reportEventWithProps(modId, eventId, eventParams)
        }

        registerSyncMethod("trackPageBegin") {
            val eventId = getArgument<String>("eventId")
            val modId = getArgument<String>("modId")
            val tempParams = getArgument<Map<Any, Any>>("params")!!
            trackPageBegin(modId,eventId, tempParams)
        }

        registerSyncMethod("trackPageEnd") {
            val eventId = getArgument<String>("eventId")
            trackPageEnd(eventId)
        }

        registerSyncMethod("trackCustomBeginEvent") {
            val eventId = getArgument<String>("eventId")
            val modId = getArgument<String>("modId")
            val tempParams = getArgument<Map<Any, Any>>("params")!!
            trackCustomBeginEvent(modId,eventId, tempParams)
        }

        registerSyncMethod("trackCustomEndEvent") {
            val eventId = getArgument<String>("eventId")
            trackCustomEndEvent(eventId)
        }
    }
}
