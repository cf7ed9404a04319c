// Stand-in for RDelivery remote config (com.tencent.rdelivery.EventReporter): where the SDKs send their events.
package com.tencent.rdelivery

interface EventReporter {
    fun reportEvent(eventName: String, params: Map<String, String> = emptyMap())
}
