/*
 * Tree node for a container view: it passes its current children to the caller but is never valid,
 * so only descendants contribute covered area.
 */
package com.tencent.gamehelper.screencoverage

import android.view.View
import android.view.ViewGroup

/**
 * [ViewGroup]描述的视图树节点
 */
internal open class ViewGroupNode(viewGroup: ViewGroup) : ParentViewNode(viewGroup) {

    override fun forEachChild(call: (View) -> Unit) {
        val viewGroup = viewRef.get() as? ViewGroup ?: return
        for (index in 0..viewGroup.childCount) {
            viewGroup.getChildAt(index)?.let(call)
        }
    }

    override fun isValid(): Boolean = false

}
