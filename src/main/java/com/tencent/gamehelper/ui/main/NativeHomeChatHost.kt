/*
 * Hosts a chat message fragment inside a transparent overlay view added to one of the activity's
 * FrameLayouts, and positions and styles it from a loosely typed parameter map. update turns the
 * map into pixel bounds and presentation settings, creates the container and fragment lazily,
 * reloads the fragment when the sub game switches, then shows it. Invalid input or a fragment
 * failure routes to hide instead. The visible and fragmentVisible flags, the cached bounds and
 * subGameId are shared across calls, and an event subscription can hide the host at any time.
 * destroy must be the last call, since it clears all of that state.
 */
package com.tencent.gamehelper.ui.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.ResColors
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.ui.chat.MessageFragment
import com.tencent.gamehelper.ui.chat.NewMessageFragment
import com.tencent.gamehelper.utils.ResourceAccess
import kotlin.math.roundToInt

internal class NativeHomeChatHost(
    private val activity: FragmentActivity,
    private val containerId: Int
) {
    /**
     * Used to find a fragment that is already in the fragment manager, so one attached to an
     * earlier container can be detected and replaced.
     */
    private val fragmentTag = "NativeHomeChatHostFragment"
    private var container: HostContainerView? = null
    private var fragment: Fragment? = null
    private var visible = false
    /**
     * Guards setFragmentVisible so the visibility hint and menu visibility are only pushed when
     * the value actually changes.
     */
    private var fragmentVisible = false
    /**
     * Last applied bounds; null after destroy, so the next updateBounds always applies.
     */
    private var bounds: HostBounds? = null
    /**
     * Zero means no sub game is known yet, so the first non-zero id is only recorded and never
     * triggers a reload.
     */
    private var subGameId = 0

    /**
     * The subscription is created with the instance and hides the host whenever the hide event
     * arrives; destroy unregisters it and drops the reference.
     */
    private var eventHelper: EventHandleHelper? = EventHandleHelper.createDefault()
        .registerEventIds(EventId.ON_NATIVE_HOME_CHAT_HOST_SHOULD_HIDE)
        .addEventIdHandler { id, _ ->
            if (id == EventId.ON_NATIVE_HOME_CHAT_HOST_SHOULD_HIDE) {
                hide("nativeEvent")
            }
        }

    /**
     * The order matters: the container must exist before bounds and presentation are applied,
     * because both return early without it, and before ensureFragment, which adds the fragment
     * into the container's id.
     */
    fun update(params: Map<String, Any?>) {
        // No view or fragment work is attempted once the activity is going away.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val shouldShow = params.getBoolean("visible")
        val targetBounds = HostBounds.parse(params)
        val presentation = HostPresentation.parse(params)
        val targetSubGameId = params.getInt("subGameId")
        val reason = params["reason"]?.toString().orEmpty()
        // For example, visible=true with width 0.2 and ratio 1 rounds to 0 px, so the host is
        // hidden rather than shown at zero size.
        if (!shouldShow || targetBounds.width <= 0 || targetBounds.height <= 0) {
            hide("update:$reason")
            return
        }

        // If containerId is not found, no container is created; the following steps become no-ops
        // and ensureFragment returns false, so the host ends up hidden.
        ensureContainer()
        updateBounds(targetBounds)
        applyPresentation(presentation)
        if (!ensureFragment()) {
            hide("fragmentNotReady:$reason")
            return
        }
        // Reload only when switching from one known sub game to another
        val shouldReloadOnSubGame = subGameId != 0 &&
            targetSubGameId != 0 &&
            subGameId != targetSubGameId
        // The new id is stored before the reload runs, so a failed reload is not retried on the
        // next update with the same id.
        subGameId = targetSubGameId
        if (shouldReloadOnSubGame) {
            reloadFragment("params:$reason")
        }
        show("update:$reason")
    }

    /**
     * Returns early only when the host is already hidden and the container exists and is GONE; a
     * null container still resets the flags.
     */
    fun hide(reason: String) {
        if (!visible && container?.visibility == View.GONE) {
            return
        }
        TLog.d(TAG, "hide reason=$reason")
        visible = false
        setFragmentVisible(false)
        container?.visibility = View.GONE
    }

    fun destroy() {
        TLog.d(TAG, "destroy")
        eventHelper?.unregisterEvents()
        eventHelper = null
        // Does nothing if the activity is finishing or destroyed, but the reference is cleared
        // below either way.
        removeFragmentSafely()
        val current = container
        val parent = current?.parent
        if (current != null && parent is ViewGroup) {
            parent.removeView(current)
        }
        container = null
        fragment = null
        bounds = null
        visible = false
        fragmentVisible = false
    }

    /**
     * The container starts GONE and zero-sized, and is clickable, so touches landing on it are
     * consumed unless dispatchTouchEvent passes them through.
     */
    private fun ensureContainer() {
        if (container != null) {
            return
        }
        val parent = activity.findViewById<FrameLayout>(containerId) ?: return
        val view = HostContainerView(activity).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.TRANSPARENT)
            visibility = View.GONE
            isClickable = true
            isFocusable = false
            clipChildren = true
            clipToPadding = true
        }
        parent.addView(view, FrameLayout.LayoutParams(0, 0))
        // Placed above the existing children so the chat overlay draws on top of them.
        view.bringToFront()
        container = view
        TLog.d(TAG, "ensureContainer id=${view.id}")
    }

    /**
     * Returns true only when a fragment with the tag is hosted in the current container; false
     * makes update hide the host.
     */
    private fun ensureFragment(): Boolean {
        val host = container ?: return false
        val fragmentManager = activity.supportFragmentManager
        val existing = fragmentManager.findFragmentByTag(fragmentTag)
        if (existing != null) {
            // A fragment whose view already sits inside this container is reused instead of being
            // added again.
            if (existing.view?.parent == host) {
                fragment = existing
                return true
            }
            // Once state is saved, no removal is attempted and the update gives up for now.
            if (fragmentManager.isStateSaved) {
                TLog.w(TAG, "ensureFragment skip stale remove: stateSaved")
                return false
            }
            // The tagged fragment lives outside the current container: drop it and add a fresh one
            try {
                fragmentManager.beginTransaction()
                    .remove(existing)
                    .commitNowAllowingStateLoss()
                TLog.w(TAG, "ensureFragment removed stale fragment")
            } catch (error: Exception) {
                TLog.e(TAG, "ensureFragment remove stale error", error)
                return false
            }
        }
        if (fragmentManager.isStateSaved) {
            TLog.w(TAG, "ensureFragment skip: stateSaved")
            return false
        }
        val createdFragment = createFragment()
        // Committed synchronously so the fragment is attached before the caller shows the host;
        // the field is only set after the commit succeeds.
        return try {
            fragmentManager.beginTransaction()
                .add(host.id, createdFragment, fragmentTag)
                .commitNowAllowingStateLoss()
            fragment = createdFragment
            TLog.d(TAG, "ensureFragment added ${createdFragment.javaClass.simpleName}")
            true
        } catch (error: Exception) {
            TLog.e(TAG, "ensureFragment error", error)
            false
        }
    }

    /**
     * The implementation is chosen by a boolean resource that defaults to false, which selects
     * MessageFragment.
     */
    private fun createFragment(): Fragment {
        return if (ResourceAccess.getBooleanOr(activity, ResColors.colorS, false)) {
            NewMessageFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("from_chat_view_factory", true)
                }
            }
        } else {
            MessageFragment()
        }
    }

    /**
     * Detaching and then re-attaching the same instance tears down and rebuilds its view without
     * creating a new fragment.
     */
    private fun reloadFragment(reason: String) {
        val currentFragment = fragment ?: return
        val fragmentManager = activity.supportFragmentManager
        if (!currentFragment.isAdded || activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            (currentFragment as? NewMessageFragment)?.prepareForGameChangeReload()
            val transaction = fragmentManager.beginTransaction()
                .detach(currentFragment)
                .attach(currentFragment)
            // After the state is saved the commit is queued asynchronously; otherwise it runs
            // immediately.
            if (fragmentManager.isStateSaved) {
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commitNowAllowingStateLoss()
            }
            TLog.d(TAG, "reloadFragmentOnGameChanged ok reason=$reason")
        } catch (error: Exception) {
            TLog.e(TAG, "reloadFragmentOnGameChanged error reason=$reason", error)
        }
    }

    private fun removeFragmentSafely() {
        val currentFragment = fragment ?: return
        val fragmentManager = activity.supportFragmentManager
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            val transaction = fragmentManager.beginTransaction().remove(currentFragment)
            if (fragmentManager.isStateSaved) {
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commitNowAllowingStateLoss()
            }
        } catch (error: Exception) {
            TLog.e(TAG, "removeFragmentSafely error", error)
        }
    }

    /**
     * Data class equality compares all four fields, so identical bounds cost nothing.
     */
    private fun updateBounds(newBounds: HostBounds) {
        val host = container ?: return
        if (bounds == newBounds) {
            return
        }
        val params = host.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(newBounds.width, newBounds.height)
        // When only leftMargin differs, the view is shifted in place; e.g. left 100 to 140 with
        // the same top and size calls offsetLeftAndRight(40). The margin is still written so later
        // layout passes keep that position.
        val anchorChanged = params.topMargin != newBounds.top ||
            params.width != newBounds.width ||
            params.height != newBounds.height
        params.leftMargin = newBounds.left
        if (!anchorChanged) {
            // Horizontal-only move: shift the view without a new layout pass
            host.offsetLeftAndRight(newBounds.left - host.left)
            bounds = newBounds
            return
        }
        params.topMargin = newBounds.top
        params.width = newBounds.width
        params.height = newBounds.height
        host.layoutParams = params
        host.requestLayout()
        bounds = newBounds
        TLog.d(TAG, "updateBounds bounds=$newBounds")
    }

    /**
     * Runs on every visible update, so every field is reapplied from the latest params.
     */
    private fun applyPresentation(presentation: HostPresentation) {
        val host = container ?: return
        host.alpha = presentation.alpha
        host.isClickable = presentation.interactive
        // When non-interactive, all touches fall through to the views underneath rather than only
        // being left unclicked.
        host.setTouchBlocked(!presentation.interactive)
        host.setEdgePassthroughWidth(presentation.edgePassthrough)
        host.setClipLeft(presentation.clipLeft)
        host.setDimAlpha(presentation.dimAlpha)
    }

    /**
     * Bringing to front and relayout happen only on the transition to visible; invalidate runs
     * every time so clip and dim changes redraw.
     */
    private fun show(reason: String) {
        val host = container ?: return
        val changed = host.visibility != View.VISIBLE
        if (changed) {
            host.visibility = View.VISIBLE
            host.bringToFront()
            host.requestLayout()
        }
        visible = true
        setFragmentVisible(true)
        host.invalidate()
        if (changed) {
            TLog.d(TAG, "show reason=$reason")
        }
    }

    private fun setFragmentVisible(value: Boolean) {
        if (fragmentVisible == value) {
            return
        }
        fragmentVisible = value
        fragment?.userVisibleHint = value
        fragment?.setMenuVisibility(value)
    }

    /**
     * A rectangle in device pixels, converted from the map's logical units.
     */
    private data class HostBounds(
        val left: Int,
        val top: Int,
        val width: Int,
        val height: Int
    ) {
        companion object {
            fun parse(params: Map<String, Any?>): HostBounds {
                // A missing or non-positive ratio means 1. For example, left 10.4 at ratio 3 gives
                // 31.2, which rounds to 31; a negative width becomes 0.
                val scale = params.getFloat("devicePixelRatio").takeIf { it > 0f } ?: 1f
                return HostBounds(
                    left = (params.getFloat("left") * scale).roundToInt(),
                    top = (params.getFloat("top") * scale).roundToInt(),
                    width = (params.getFloat("width") * scale).roundToInt().coerceAtLeast(0),
                    height = (params.getFloat("height") * scale).roundToInt().coerceAtLeast(0)
                )
            }
        }
    }

    private data class HostPresentation(
        val alpha: Float,
        val interactive: Boolean,
        val clipLeft: Int,
        val dimAlpha: Float,
        val edgePassthrough: Int
    ) {
        companion object {
            fun parse(params: Map<String, Any?>): HostPresentation {
                // A missing alpha means fully opaque; a present but unparsable value reads as 0.
                val alpha = if (params["alpha"] == null) 1f else params.getFloat("alpha").coerceIn(0f, 1f)
                // A missing key means interactive, but a present, unrecognised value reads as
                // false.
                val interactive = if (params["interactive"] == null) true else params.getBoolean("interactive")
                val scale = params.getFloat("devicePixelRatio").takeIf { it > 0f } ?: 1f
                val clipLeft = (params.getFloat("clipLeft") * scale).roundToInt().coerceAtLeast(0)
                // A missing dimAlpha reads as 0, so no dim layer is drawn.
                val dimAlpha = params.getFloat("dimAlpha").coerceIn(0f, 1f)
                val edgePassthroughWidth = (params.getFloat("edgePassthroughWidth") * scale).roundToInt().coerceAtLeast(0)
                return HostPresentation(
                    alpha = alpha,
                    interactive = interactive,
                    clipLeft = clipLeft,
                    dimAlpha = dimAlpha,
                    edgePassthrough = edgePassthroughWidth
                )
            }
        }
    }

    /**
     * Overlay that clips its left part, draws a dim layer over its children, and can let touches
     * through to the views beneath it.
     */
    private class HostContainerView(context: Context) : FrameLayout(context) {
        private var clipLeft = 0
        private var dimAlpha = 0f
        private var edgePassthroughWidth = 0
        private var inPassthroughEdge = false
        private var touchBlocked = false
        private val dimPaint = Paint()

        /**
         * The dim is drawn after the children so it covers them, inside the same clip; the canvas
         * is restored so the clip does not leak.
         */
        override fun dispatchDraw(canvas: Canvas) {
            val save = canvas.save()
            if (clipLeft > 0) {
                canvas.clipRect(clipLeft, 0, width, height)
            }
            super.dispatchDraw(canvas)
            drawDim(canvas)
            canvas.restoreToCount(save)
        }

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            updateEdgeTouch(ev)
            // Touches that are blocked or start in the left edge strip go to the views underneath
            if (touchBlocked || inPassthroughEdge) {
                return false
            }
            return super.dispatchTouchEvent(ev)
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // clipBounds depends on width and height, so it is recomputed whenever the size
            // changes.
            updateClipBounds()
        }

        fun setClipLeft(value: Int) {
            if (clipLeft == value) {
                return
            }
            clipLeft = value
            updateClipBounds()
            invalidate()
        }

        fun setDimAlpha(value: Float) {
            val nextAlpha = value.coerceIn(0f, 1f)
            if (dimAlpha == nextAlpha) {
                return
            }
            dimAlpha = nextAlpha
            invalidate()
        }

        /**
         * Takes effect at the next ACTION_DOWN, since the edge decision is only made there.
         */
        fun setEdgePassthroughWidth(value: Int) {
            edgePassthroughWidth = value
        }

        fun setTouchBlocked(value: Boolean) {
            touchBlocked = value
        }

        private fun drawDim(canvas: Canvas) {
            if (dimAlpha <= 0f) {
                return
            }
            // For example, dimAlpha 0.4 gives alpha 102 on black.
            dimPaint.color = Color.argb((dimAlpha * 255).roundToInt(), 0, 0, 0)
            canvas.drawRect(
                clipLeft.toFloat(),
                0f,
                width.toFloat(),
                height.toFloat(),
                dimPaint
            )
        }

        /**
         * Stays null until the view has a size or while there is no left clip.
         */
        private fun updateClipBounds() {
            if (clipLeft > 0 && width > 0 && height > 0) {
                clipBounds = Rect(clipLeft, 0, width, height)
            } else {
                clipBounds = null
            }
        }

        /**
         * Decided once per gesture: with a width of 24, a down at x=20 passes through, and moves
         * keep that choice until UP or CANCEL.
         */
        private fun updateEdgeTouch(event: MotionEvent) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    inPassthroughEdge = edgePassthroughWidth > 0 && event.x <= edgePassthroughWidth
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    inPassthroughEdge = false
                }
            }
        }
    }

    companion object {
        private const val TAG = "NativeHomeChatHost"

        /**
         * For example, "TRUE", "1" and 2.0 read as true, while "yes" and a missing key read as
         * false.
         */
        private fun Map<String, Any?>.getBoolean(key: String): Boolean {
            return when (val value = this[key]) {
                is Boolean -> value
                is Number -> value.toInt() != 0
                is String -> value.equals("true", true) || value == "1"
                else -> false
            }
        }

        /**
         * A missing key or unparsable string gives 0, which callers treat as absent.
         */
        private fun Map<String, Any?>.getFloat(key: String): Float {
            return when (val value = this[key]) {
                is Number -> value.toFloat()
                is String -> value.toFloatOrNull() ?: 0f
                else -> 0f
            }
        }

        /**
         * Numbers are truncated, so 7.9 gives 7; a string like "7.9" fails to parse and gives 0.
         */
        private fun Map<String, Any?>.getInt(key: String): Int {
            return when (val value = this[key]) {
                is Number -> value.toInt()
                is String -> value.toIntOrNull() ?: 0
                else -> 0
            }
        }
    }
}
