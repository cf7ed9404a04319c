/*
 * Base for every page record. It holds the page's url, params, hidden flag and a generated
 * uniqueId. It builds the argument map that is sent over the subclass's router channel for both
 * lifecycle calls and the init report.
 */
package com.tencent.trouter.container.record

import com.tencent.trouter.channel.RouterChannel
import java.util.HashMap

abstract class PageRecord {
    /**
     * The id joins the current time in milliseconds, a dash and this object's hashCode.
     */
    val uniqueId: String = generateId(this)
    var url: String = ""
    var params: Map<*, *>? = null
    var isHidden: Boolean = false
    abstract val routerChannel: RouterChannel?

    fun sendMethod(method: String, map: Map<*, *>? = params) {
        val arg = HashMap<String, Any?>()
        arg["url"] = url
        arg["params"] = map
        arg["uniqueId"] = uniqueId

        routerChannel?.invokeMethod(method, arg)
    }

    fun reportInit() {
        val arg = HashMap<String, Any?>()
        arg["url"] = url
        arg["params"] = params
        arg["uniqueId"] = uniqueId

        routerChannel?.notifyPageInit(arg)
    }

    private fun generateId(o: Any): String {
        return System.currentTimeMillis().toString() + "-" + o.hashCode()
    }
}
