/*
 * An internal function object taking a Void argument, with an empty invoke body.
 */
package com.tencent.gamehelper.router

internal object MethodRouterHelperTest2 : Function1<Void, Unit> {
    override fun invoke(p1: Void) {

    }
}
