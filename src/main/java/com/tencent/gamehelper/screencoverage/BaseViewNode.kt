/*
 * Common base for tree nodes. It holds the view through a weak reference so a node never keeps it
 * alive, collects child nodes through addChild, and renders itself and its children recursively as
 * a JSON-like string.
 */
package com.tencent.gamehelper.screencoverage

import android.view.View
import java.lang.ref.WeakReference

/**
 * 用于描述视图树的节点，包含指向其子节点的引用和被观察视图的引用
 *
 * @param [view] 该节点所描述的视图对象
 */
internal abstract class BaseViewNode(view: View) : CoverageHandle {

    private val typeName = view::class.java.simpleName

    private val children: ArrayList<CoverageHandle> = arrayListOf()

    fun addChild(node: CoverageHandle) {
        children += node
    }

    protected val viewRef = WeakReference(view)

    /**
     * This is empty when the view has been collected or has no id.
     */
    private val viewId: String get() = viewRef.get()?.getResourceName() ?: ""

    override fun toString(): String =
        "{\"type\": \"$typeName\", " +
                "\"rect\": \"$area\", " +
                "\"id\":\"$viewId\", " +
                "\"valid\":\"${isValid()}\", " +
                "\"visible\":\"${viewRef.get()?.visibility ?: "null"}\"" +
                (if (children.isNotEmpty()) ", \"children\": $children" else "") +
                "}"
}
