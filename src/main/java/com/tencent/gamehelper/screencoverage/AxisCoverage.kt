/*
 * Measures what fraction of one axis range a set of sub-ranges covers and compares it with a fixed
 * threshold. setTotalRegion must run first: it sets the range and clears stored ranges. addRegion
 * clips ranges into that range, and isThresholdReached sums their union and records coverageRatio.
 */
package com.tencent.gamehelper.screencoverage

import androidx.core.math.MathUtils
import java.util.TreeSet
import kotlin.math.max

/**
 * 指定坐标轴上的区域覆盖统计
 *
 * [threshold] 判断超过阈值之前，请先使用[setTotalRegion]方法设置该坐标轴的总长度，使用[addRegion]方法向覆盖范围增加子区域，
 * 使用[isThresholdReached]方法判断是否超过阈值范围
 */
@Suppress("LeakingThis")
class AxisCoverage(private val threshold: Float) {

    private lateinit var totalRegion: Interval

    private val area = TreeSet<Interval>()

    var coverageRatio: Float = 0f
        private set

    /**
     * 设置该坐标轴的总长度
     * @param [region] 维度范围
     */
    fun setTotalRegion(region: Interval) {
        this.totalRegion = region
        area.clear()
    }

    /**
     * 坐标轴覆盖范围是否超过阈值
     * @return true: 是
     */
    fun isThresholdReached(): Boolean {
        val totalLength = totalRegion.length
        var mergedInterval: Interval = Interval(totalRegion.start, totalRegion.start)
        var occupiedLength = 0
        // The set is sorted by start, so each interval adds only the part beyond the furthest end
        // seen so far. For example, range [0,100] with [0,30], [20,50] and [60,70] adds 30, then
        // 20, then 10. With threshold 0.5 the loop stops at [20,50], and coverageRatio stays 0.5.
        for (intervalToAdd in area) {
            val startPos = max(intervalToAdd.start, mergedInterval.end)

            if (intervalToAdd.end > startPos) {
                mergedInterval = Interval(intervalToAdd.start, intervalToAdd.end)
                occupiedLength += intervalToAdd.end - startPos
            }

            val result = occupiedLength * 1f / totalLength
            if (result >= threshold) {
                coverageRatio = result
                return true
            }
        }

        val result = occupiedLength * 1f / totalLength
        coverageRatio = result
        return false
    }

    /**
     * 增加一块区域
     * @param [area] 区域
     */
    fun addRegion(area: Interval) {
        // Clipping [-20,40] into [0,100] gives [0,40], while [120,150] becomes [100,100] and is
        // dropped as empty.
        val adjustedStart = MathUtils.clamp(area.start, totalRegion.start, totalRegion.end)
        val adjustedEnd = MathUtils.clamp(area.end, adjustedStart, totalRegion.end)
        val adjustedInterval = Interval(adjustedStart, adjustedEnd)

        if (!adjustedInterval.isNonEmpty) {
            return
        }
        this@AxisCoverage.area.add(adjustedInterval)
    }
}
