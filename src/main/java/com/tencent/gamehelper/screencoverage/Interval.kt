/*
 * Half-open integer range [start, end) ordered by start, then end, so a sorted set holds ranges in
 * sweep order and keeps one copy of equal ranges.
 */
package com.tencent.gamehelper.screencoverage

/**
 * 坐标和维度范围，左闭右开
 * @param [start] 起始坐标
 * @param [end] 结束坐标
 */
class Interval(val start: Int, val end: Int) : Comparable<Interval> {
    private fun compareBounds(other: Interval): Int = 
        if (this.start == other.start) this.end - other.end else this.start - other.start

    /**
     * 范围长度
     */
    val length: Int get() = this.end - this.start

    /**
     * 范围是否是非空集合，即数轴上的某个非0区间
     */
    val isNonEmpty: Boolean get() = this.end > this.start

    /**
     * 先比较起点，起点相同时再比较终点
     */
    override fun compareTo(other: Interval): Int = compareBounds(other)
}
