/*
 * Stub node that is never valid, so it never adds coverage.
 */
package com.tencent.gamehelper.screencoverage

import android.view.ViewStub

/**
 * [ViewStub] 对象的视图树节点
 */
internal open class ViewStubNode(viewStub: ViewStub) : ViewNode(viewStub) {

    override fun isValid(): Boolean = false

}
