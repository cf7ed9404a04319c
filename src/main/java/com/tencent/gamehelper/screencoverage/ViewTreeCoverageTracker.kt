/*
 * Decides whether the valid nodes of a view tree cover the root's area by projecting each node
 * rectangle onto the x and y axes separately. attach must run first to set both axis ranges from
 * the root, detach then feeds each node, and isCovering checks both axes.
 */
package com.tencent.gamehelper.screencoverage

/**
 * 指定视图树中所有可见视图的覆盖区域追踪器
 *
 * 判断是否超过阈值之前，请先使用[attach]方法设置根节点，使用[isCovering]判断是否超过阈值范围
 */
@Suppress("LeakingThis")
class ViewTreeCoverageTracker(
    xThreshold: Float,
    yThreshold: Float
) : CoverageSource {

    private lateinit var rootNode: CoverageHandle

    /**
     * The axes are independent, so two small views at opposite corners, such as x,y [0,50] and
     * [50,100] in a 100-wide root, report full coverage on both axes.
     */
    private val xAxis = AxisCoverage(xThreshold)
    private val yAxis = AxisCoverage(yThreshold)

    override fun attach(rootNode: CoverageHandle) {
        this.rootNode = rootNode
        visitedNodes.clear()

        val rootNodeRect = rootNode.area
        xAxis.setTotalRegion(Interval(rootNodeRect.x, rootNodeRect.x + rootNodeRect.width))
        yAxis.setTotalRegion(Interval(rootNodeRect.y, rootNodeRect.y + rootNodeRect.height))
    }

    override fun getCoverage(): Float {
        return yAxis.coverageRatio
    }

    /**
     * This short-circuits: when x fails, y's coverageRatio keeps its previous value.
     */
    override fun isCovering(): Boolean = xAxis.isThresholdReached() && yAxis.isThresholdReached()

    override fun getLabel(): String = "last result : x(${xAxis.coverageRatio}), y(${yAxis.coverageRatio})"

    override fun detach(node: CoverageHandle) {
        visitedNodes += node
        val nodeRect = node.area

        if (node.isValid()) {
            xAxis.addRegion(Interval(nodeRect.x, nodeRect.x + nodeRect.width))
            yAxis.addRegion(Interval(nodeRect.y, nodeRect.y + nodeRect.height))
        }
    }

    override fun getOpacity(): Float = xAxis.coverageRatio

    private val visitedNodes = arrayListOf<CoverageHandle>()
}
