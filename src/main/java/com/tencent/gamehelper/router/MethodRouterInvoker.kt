/*
 * Wraps one named MethodRouter call. It keeps a parameter map and an optional result callback.
 * invokeRouteMethod logs the name and params, forwards them to MethodRouter.routeStringWithMap,
 * and returns whatever that call returns.
 */
package com.tencent.gamehelper.router

import com.tencent.bible.router.method.MethodRouter
import com.tencent.common.util.LogUtil

class MethodRouterInvoker(private val name: String) {
    companion object {
        @JvmStatic
        fun create(name: String): MethodRouterInvoker {
            return MethodRouterInvoker(name)
        }
    }

    private val params = mutableMapOf<String, Any?>()
    private var callback: ((result: Any?) -> Unit)? = null

    fun invokeRouteMethod(): Any? {
        LogUtil.d("MethodRouterInvoker", "invokeRouteMethod name:${name}, param:${params}")

        return MethodRouter.routeStringWithMap(
            name,
            params,
            callback?.run {
                return@run { it: Any? -> this.invoke(it) }
            }
        )
    }
}
