/*
 * Bridges one page's method channel to RecordManager. setMethodChannel makes this object the handler,
 * incoming Dart calls are routed to page open, close and back-key visibility, and native code
 * pushes calls back through invokeMethod. engineId and the current page value are set from
 * outside and read when calls arrive. Until they are set, openPage sends an empty source id and
 * getCurrentPage returns null.
 */
package com.tencent.trouter.channel

import com.tencent.trouter.container.record.RecordManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class RouterChannel: MethodChannel.MethodCallHandler{

    private var channel: MethodChannel? = null

    private var engineId = ""

    fun setEngineId(engineId: String)
    {
        this.engineId = engineId
    }

    private var currentPage: Any? = null

    fun setMethodChannel(methodChannel: MethodChannel)
    {
        this.channel = methodChannel
        this.channel?.setMethodCallHandler(this)
    }

    fun invokeMethod(method: String, arguments: Any)
    {
        // Does nothing until setMethodChannel has been called.
        this.channel?.invokeMethod(method, arguments)
    }

    fun notifyPageInit(arguments: Any)
    {
        invokeMethod("didInitPage", arguments)
    }

    fun setCurrentPage(arguments: Any)
    {
        currentPage = arguments
    }


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method)
        {
            "openPage" -> {
                // Missing arguments fall back to an empty url, empty params and false.
                val url: String = call.argument("url") ?: ""
                val params: Map<String, Any> = call.argument("params") ?: mapOf()
                val forResult: Boolean = call.argument("forResult") ?: false
                // The reply is sent from RecordManager's callback, so it may arrive after
                // onMethodCall has returned.
                RecordManager.openPage(url, engineId, params, forResult) { m ->
                    result.success(m)
                }
            }
            "closePage" -> {
                val uniqueId: String = call.argument("uniqueId") ?: ""
                val returnResult: MutableMap<String, Any?> = call.argument("result") ?: mutableMapOf()
                val res = RecordManager.closePage(uniqueId, returnResult)
                // A false from closePage means no page matched the uniqueId, and Dart then gets
                // error code "-1100".
                if (res){
                    result.success(true)
                }else {
                    result.error("-1100", "未匹配uniqueId", null)
                }
            }
            "getCurrentPage" -> {
                result.success(currentPage)
            }
            "enableBackKey" -> {
                // The raw arguments must be a String; any other type throws ClassCastException
                // here.
                val url = call.arguments as String
                result.success(RecordManager.showPage(url))
            }
            "disableBackKey" -> {
                val url = call.arguments as String
                result.success(RecordManager.hidePage(url))
            }
        }
    }
}
