/*
 * A frame whose first child can be dragged away to dismiss it: downward in portrait, rightward in
 * landscape. Touches go to a ViewDragHelper whose callback captures only that child while no
 * animation runs. The callback clamps movement to the dismiss direction and, on release, either
 * slides the child fully out or snaps it back. computeScroll steps that animation, and when it
 * ends after a dismiss it calls dismissListener.
 */
package com.tencent.gamehelper.ui.information.comment.floatdialog

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

class DragDismissView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Set when a dismiss animation starts; computeScroll calls dismissListener at the end of an
     * animation only while this is true.
     */
    private var dismissRequested = false
    /**
     * True while an animation runs, so tryCaptureView refuses new drags until computeScroll clears
     * it.
     */
    private var settling = false
    private var contentView: View? = null
    /**
     * Receives the child's top and this view's height on every move, for example to fade a
     * backdrop.
     */
    var progressListener: ((top: Int, height: Int) -> Unit)? = null
    var dismissListener: (() -> Unit)? = null
    /**
     * Returning false vetoes a drag; a null callback allows it.
     */
    var canDragCallback: (() -> Boolean)? = null

    override fun computeScroll() {
        super.computeScroll()
        // continueSettling advances one step, and invalidate schedules the next computeScroll
        // until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            invalidate()
        } else {
            settling = false
            if (dismissRequested) {
                dismissRequested = false
                dismissListener?.invoke()
            }
        }
    }

    private fun settleDismiss() {
        if (computeOrientation() == 0) {
            // Portrait moves the child down by its own height, out of view; landscape moves it
            // right by its width. A missing child falls back to 0.
            dragHelper.settleCapturedViewAt(0, contentView?.height ?: 0)
        } else {
            dragHelper.settleCapturedViewAt(contentView?.width ?: 0, 0)
        }
        invalidate()

        settling = true
        dismissRequested = true
    }

    private fun settleReturn() {
        // Returns the child to the origin and leaves dismissRequested unchanged.
        dragHelper.settleCapturedViewAt(0, 0)
        invalidate()
        settling = true
    }

    // 0：竖屏，纵向拖动关闭；1：横屏，横向拖动关闭
    private fun computeOrientation(): Int {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            0
        } else {
            1
        }
    }

    private val dragHelper = ViewDragHelper.create(this, 1f,
            object : ViewDragHelper.Callback() {

                override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                    // Comparing with != false treats a null canDragCallback as permission to drag.
                    return (child == contentView && canDragCallback?.invoke() != false && !settling).apply {
                        Log.d("DragDismissView", "tryCaptureView: $this")
                    }
                }

                override fun getViewVerticalDragRange(child: View) = child.height
                override fun getViewHorizontalDragRange(child: View) = child.width

                override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                    // Allows only downward movement in portrait; otherwise the top is pinned at 0.
                    return if (computeOrientation() == 0 && top > 0) top else 0
                }

                override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                    // Allows only rightward movement in landscape; otherwise the base callback's
                    // clamp, which returns 0, pins the left edge.
                    return if (computeOrientation() == 1 && left > 0) left
                    else super.clampViewPositionHorizontal(child, left, dx)

                }

                override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                    super.onViewPositionChanged(changedView, left, top, dx, dy)
                    // Always reports top, which stays 0 during a landscape drag.
                    progressListener?.invoke(top, height)
                }

                override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                    Log.d("DragDismissView", "onViewReleased:$yvel, releaseViewTop:${releasedChild.top}, height:$height")
                    if (computeOrientation() == 0) {
                        when {
                            // A downward fling above 500 px/s, or a release at least a third of
                            // the way down, dismisses. With height 900, a top of 300 dismisses and
                            // 299 snaps back.
                            yvel > 500 -> settleDismiss()
                            releasedChild.top >= height / 3 -> settleDismiss()
                            else -> settleReturn()
                        }
                    } else {
                        when {
                            // Same rule horizontally: with width 1200, a left of 400 dismisses.
                            xvel > 500 -> settleDismiss()
                            releasedChild.left >= width / 3 -> settleDismiss()
                            else -> settleReturn()
                        }
                    }
                }
            })

    companion object {}

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Only the first child becomes draggable; with no children nothing can be captured.
        if (childCount > 0) {
            contentView = getChildAt(0)
        }
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true for every event keeps the helper receiving the rest of the gesture after
        // the down event.
        return true
    }

    /**
     * 能否进行拖动
     */
    interface CanDragListener {
        fun canDrag(): Boolean
    }
}
