/*
 * A coverage model over nodes of type T: attach sets the root node, detach feeds each node of the
 * tree, and the model then tells whether the nodes cover the root, with its opacity, coverage and
 * a label for the log.
 */
package com.tencent.gamehelper.screencoverage

interface CoverageTracker<T> {
    val isCovering: Boolean

    val label: String

    val opacity: Float

    fun attach(rootNode: T)

    fun detach(node: T)

    fun getCoverage(): Float
}
