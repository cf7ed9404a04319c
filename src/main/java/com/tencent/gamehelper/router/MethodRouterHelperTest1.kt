/*
 * An internal function object over a string-keyed map whose invoke does nothing.
 */
package com.tencent.gamehelper.router

internal object MethodRouterHelperTest1 : Function1<Map<String, Any>, Unit> {
    override fun invoke(param: Map<String, Any>) {

    }
}
