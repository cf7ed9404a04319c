/*
 * Base class for view nodes that have children. Subclasses supply the child iteration. isValid
 * returns false unless overridden, so ScreenCoverage descends into the children instead of
 * detaching the node.
 */
package com.tencent.gamehelper.screencoverage

import android.view.View

internal abstract class ParentViewNode(
    view: View
) : ViewNode(view) {
    abstract fun forEachChild(action: (child: View) -> Unit)

    override fun isValid(): Boolean {
        return false
    }
}
