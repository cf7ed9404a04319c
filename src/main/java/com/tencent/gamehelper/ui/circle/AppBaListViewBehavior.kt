/*
 * AppBarLayout behaviour that passes flings between the app bar and a nested list. One upward
 * gesture can collapse the bar and carry on into the list, and a downward one can bring the list
 * to its top and then reopen the bar. It predicts fling distance with the platform's fling spline,
 * turns leftover distance back into a velocity, and animates the bar through FlingRunnable with
 * its own OverScroller.
 */
package com.tencent.gamehelper.ui.circle

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import android.widget.AbsListView
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import com.google.android.material.appbar.AppBarLayout
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.roundToInt

class AppBaListViewBehavior : AppBarLayout.Behavior{
    private val scrollFriction = ViewConfiguration.getScrollFriction()

    private val offsetListeners = ArrayList<AppBarLayout.OnOffsetChangedListener>()

    private var touchSlop = 0
    private var maxFlingVelocity = 0
    private var minFlingVelocity = 0
    private var pixelsPerInch = 0.0f

    private var flingPhysicalCoeff = 0.0f
    private lateinit var scroller: OverScroller

    companion object {
        /**
         * Exponent of the fling spline built from two decay rates; both the velocity-to-distance
         * and distance-to-velocity conversions use it.
         */
        private val FLING_DECAY_RATIO: Float = (ln(0.78) / ln(0.9)).toFloat() // CHECKSTYLE IGNORE
    }

    /**
     * canDrag always returns true, so a drag that starts on the app bar itself is always accepted.
     */
    class AllowDragCallback : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return true
        }
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setDragCallback(AllowDragCallback())
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
        minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity

        pixelsPerInch = context.resources.displayMetrics.density * 160.0f
        // Pixels per inch * (gravity * inches per meter) * tuning factor
        flingPhysicalCoeff = pixelsPerInch * 386.0878f * 0.84f
        scroller = OverScroller(context)
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // 上滑且外层已滚动到底，不再处理
        if (dy > 0 && -topAndBottomOffset >= getScrollRange(child)) return
        // 上滑距离超过外层剩余可滚动距离时，只滚动剩余部分
        if (dy > 0 && -topAndBottomOffset + dy > getScrollRange(child)) {
            // Only the room that is left is passed as dy. With range 600 and offset -550, a dy of
            // 80 becomes 50, and the other 30 stays for the list.
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, getScrollRange(child) + topAndBottomOffset, consumed, type)
            return
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    private fun velocityToLog(velocity: Int): Double {
        return ln((abs(velocity) * 0.35f / (scrollFriction * flingPhysicalCoeff)).toDouble())
    }

    private fun distanceToLog(distance: Double): Double {
        return (FLING_DECAY_RATIO - 1.0) * ln(distance / (scrollFriction * flingPhysicalCoeff)) / FLING_DECAY_RATIO
    }

    private fun computeFlingDistance(velocity: Int): Double {
        val l = velocityToLog(velocity)
        // The exponent DECAY/(DECAY-1) is about 1.74, which is greater than one, so doubling a
        // fling speed more than doubles the predicted distance.
        return scrollFriction * flingPhysicalCoeff * exp(FLING_DECAY_RATIO / (FLING_DECAY_RATIO - 1.0) * l)
    }

    /**
     * Null is ignored and a listener that is already present is not added twice, so registering
     * again is harmless.
     */
    fun addOffsetListener(listener : AppBarLayout.OnOffsetChangedListener?) {
        listener?.let {
            if (!offsetListeners.contains(it)) {
                offsetListeners.add(it)
            }
        }
    }

    /**
     * Collapsible height of the bar is its first child's height minus that child's minimum height.
     * For example, 800 - 200 = 600, so offsets run from 0 down to -600.
     */
    fun getScrollRange(appBarLayout: AppBarLayout) : Int {
        val child = appBarLayout.getChildAt(0)
        return child.height - child.minimumHeight
    }

    fun distanceToVelocity(distance: Double) : Int {
        val l = distanceToLog(distance)
        return abs((exp(l) * scrollFriction * flingPhysicalCoeff / 0.35f).toInt())
    }

    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        // An unconsumed fling animates the bar between collapsed (-range) and expanded (0); the
        // runnable gets 0 leftover, so nothing is passed on to the list.
        if (!consumed) {
            scroller.fling(0, topAndBottomOffset, 0, (-velocityY).roundToInt(), 0, 0, -getScrollRange(child), 0)
            child.postOnAnimation(FlingRunnable(child, target, 0))
        } else {
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed)
        }
        return true
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Upward fling while the bar can still collapse: the bar takes the fling, and the part it
        // cannot absorb is kept for the list.
        if (-topAndBottomOffset < getScrollRange(child) && velocityY > 0) {
            val flingDistance = computeFlingDistance(velocityY.toInt())
            // The bar still has range + offset left to collapse. For example, range 600 and offset
            // -200 leave 400, so a predicted 1500 px fling leaves 1100 for the list.
            val remainDistance = flingDistance.toInt() - (topAndBottomOffset + getScrollRange(child))
            scroller.fling(0, topAndBottomOffset, 0, (-velocityY).roundToInt(), 0, 0, -getScrollRange(child), 0)
            child.postOnAnimation(FlingRunnable(child, target, remainDistance))
            return true
        } else if (velocityY < 0 && -topAndBottomOffset == getScrollRange(child)) {
            if (target is FeedPageListView) {
                target.setExternalScrollListener(object : AbsListView.OnScrollListener {
                    // The first visible position and its row's top are captured at fling start to
                    // estimate how far the list travels to reach its top.
                    private val lastTop = target.firstVisiblePosition
                    private val top = target.getChildAt(0).top
                    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

                    override fun onScroll(
                        view: AbsListView,
                        firstVisibleItem: Int,
                        visibleItemCount: Int,
                        totalItemCount: Int
                    ) {
                        if (firstVisibleItem == 0) {
                            val firstChild = view.getChildAt(firstVisibleItem)
                            if (firstChild != null && firstChild.top == 0) {
                                val flingDistance = computeFlingDistance(-velocityY.toInt())
                                // Distance already travelled is estimated as the rows above, times
                                // the first row's height, plus the starting top, which is zero or
                                // negative.
                                var remainDistance = flingDistance.toInt() - (firstChild.height * lastTop + top)
                                // A fling that falls short by less than half a row is still given
                                // half a row, so the bar opens a little instead of staying shut.
                                if (remainDistance < 0 && remainDistance > -firstChild.height / 2) {
                                    remainDistance = firstChild.height / 2
                                }
                                val newVelocity = distanceToVelocity(remainDistance.toDouble())
                                // The result is capped at a quarter of the original fling speed,
                                // so the bar never reopens faster than that.
                                val finalVelocity = newVelocity.coerceAtMost(-velocityY.toInt() / 4)
                                this@AppBaListViewBehavior.scroller.fling(
                                    0,
                                    topAndBottomOffset, 0,
                                    finalVelocity,
                                    0, 0, -getScrollRange(child), 0
                                )
                                child.postOnAnimation(FlingRunnable(child, target, 0))
                                target.setExternalScrollListener(null)
                            }
                        }
                    }
                })
            }
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    /**
     * Per-frame step that advances the shared scroller, moves the bar to the scroller's current Y
     * and posts itself again until the scroller finishes. initialVelocity carries a leftover
     * distance, and a positive value allows one follow-on fling of the list.
     */
    inner class FlingRunnable(private val appBarLayout: AppBarLayout?, private val target: View?, private val initialVelocity : Int) : Runnable {
        private var accuScroll = 0
        private var followed = false
        private fun applyOffset(offset: Int): Int {
            return setOffsetClamped(offset, Int.MIN_VALUE, Int.MAX_VALUE)
        }
        /**
         * @return the consumed offset
         */
        private fun setOffsetClamped(newOffset: Int, minOffset: Int, maxOffset: Int): Int {
            val curOffset = topAndBottomOffset
            // applyOffset passes Int.MIN_VALUE as minOffset, so this check always passes, and the
            // bounds are really the scroller's own -range..0.
            if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
                // If we have some scrolling range, and we're currently within the min and max
                // offsets, calculate a new offset
                val newOffsetClamped = MathUtils.clamp(newOffset, minOffset, maxOffset)
                if (curOffset != newOffsetClamped) {
                    topAndBottomOffset =newOffsetClamped
                    // Update how much dy we have consumed
                    return curOffset - newOffsetClamped
                }
            }
            return 0 // Consumed nothing
        }

        override fun run() {
            appBarLayout?.let {
                if (scroller.computeScrollOffset()) {
                    accuScroll += applyOffset(scroller.currY)
                    for(offsetListener in offsetListeners) {
                        offsetListener.onOffsetChanged(appBarLayout, topAndBottomOffset)
                    }
                    appBarLayout.postOnAnimation(this)

                    // Once the bar is within 100 px of fully collapsed, the leftover distance
                    // becomes a velocity for the list. The followed flag keeps this to one call
                    // per runnable.
                    if(topAndBottomOffset + getScrollRange(appBarLayout) < 100 && initialVelocity > 0
                        && target is FeedPageListView && !followed) {
                        followed = true
                        val distance = distanceToVelocity(initialVelocity.toDouble())
                        target.fling(distance)
                    }
                }
            }
        }
    }
}
