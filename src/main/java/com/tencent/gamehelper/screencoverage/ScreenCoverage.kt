/*
 * Measures how much of the screen a view tree covers. calculate wraps the root view in a node and
 * attaches it to the shared tracker model, but only when it spans the full screen and is visible.
 * It then walks down the hierarchy, detaching every valid node. The model's opacity, coverage and
 * isCovering verdict become the returned TouchPoint. The time each run takes is kept for
 * getCostMillis.
 */
package com.tencent.gamehelper.screencoverage

import android.os.SystemClock
import android.view.View
import com.tencent.common.log.TLog

internal typealias CoverageSource = CoverageTracker<CoverageHandle>

internal class ScreenCoverage(
    private val model: CoverageSource,
    private val traverseChildren: Boolean,
    private val nodeGenerator: (view: View) -> CoverageHandle
) {
    private val tag = "ScreenCoverage"
    private var costMillis: Long = 0L

    /**
     * 递归遍历
     */
    private fun traverseView(viewNode: CoverageHandle) {
        // A valid node is detached and its subtree is not visited. Only invalid parent nodes are
        // descended into, and each child is wrapped by nodeGenerator first.
        if (viewNode.isValid()) {
            model.detach(viewNode)
        } else {
            if (viewNode is ParentViewNode) {
                viewNode.forEachChild {
                    val childNode = nodeGenerator.invoke(it)
                    traverseView(childNode)
                    // Children are linked back into the node only when traverseChildren is set;
                    // the tracer passes debugEnabled here.
                    if (traverseChildren) {
                        viewNode.addChild(childNode)
                    }
                }
            }
        }
    }

    /**
     * 计算全屏覆盖率
     */
    fun calculate(rootView: View): TouchPoint {
        var ret = false
        val beginCostMillis = SystemClock.elapsedRealtime()
        try {
            // An exception thrown during node creation or traversal is logged, and the result then
            // has down set to false.
            val node = nodeGenerator.invoke(rootView)
            // 仅当首个节点覆盖完整屏幕才继续计算
            if (node.getArea().isFullScreen() && rootView.visibility == View.VISIBLE) {
                model.attach(node)
                traverseView(node)
                // ret stays false unless this branch completes, so a root that is not full-screen
                // or not visible reports as not covered. Opacity and coverage are still read from
                // the model in that case.
                ret = model.isCovering
            } else {
                costMillis = SystemClock.elapsedRealtime() - beginCostMillis
            }
        } catch (tr: Throwable) {
            TLog.e(tag, "calculate coverage error:$tr")
            costMillis = SystemClock.elapsedRealtime() - beginCostMillis
        }
        // This overwrites the earlier assignments, so the cost always covers the whole call.
        costMillis = SystemClock.elapsedRealtime() - beginCostMillis

        TLog.i(tag, "calculate coverage done($ret), [${model.label}], cost:$costMillis")
        return TouchPoint(model.opacity, model.getCoverage(), SystemClock.elapsedRealtime(), ret)
    }

    fun getCostMillis(): Long = costMillis
}
