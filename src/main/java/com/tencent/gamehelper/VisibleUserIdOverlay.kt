/*
 * Draws the current user ID as vertical text over an activity's window, but only while
 * EnvironmentManager reports the environment as switchable and a stored preference allows it.
 * showOverlay creates one MarkerView per activity, keeps it weakly in overlayViews and attaches it
 * to the decor view's overlay. A later call for the same activity reuses that view and only
 * refreshes its text and layout, while hideOverlay removes and detaches it. Once attached, the
 * view listens to account events to update its text and to global layout callbacks to recompute
 * positions from the system bar and cutout insets through OverlayPlacer. onDraw then paints a
 * black outline and white text at every chosen position.
 */
package com.tencent.gamehelper

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 在 Activity 上叠加显示当前用户 ID
 */
object VisibleUserIdOverlay {

    /**
     * A finishing or destroyed activity, or a disabled preference, hides any view that is already
     * present instead of showing one; when the environment is not switchable nothing is touched.
     */
    @JvmStatic
    fun showOverlay(activity: Activity) {
        if (!EnvironmentManager.isSwitchable()) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed || !isOverlayEnabled(activity)) {
            hideOverlay(activity)
            return
        }
        val decorView = activity.window.decorView
        // The overlay needs a ViewGroup host for its overlay and its size; if the decor view is
        // not one, the call returns without creating anything.
        val hostGroup = decorView as? ViewGroup ?: return
        val existing = overlayViews[activity]?.get()
        // A view whose weak reference was cleared, or that has detached itself, is replaced by a
        // new view rather than reattached.
        if (existing != null && existing.isAttached) {
            existing.refreshText()
            existing.updateLayout()
            return
        }
        val overlay = MarkerView(activity, hostGroup)
        overlayViews[activity] = java.lang.ref.WeakReference(overlay)
        overlay.attach()
    }

    @JvmStatic
    fun hideOverlay(activity: Activity) {
        // When the environment is not switchable the map entry stays in place; otherwise the entry
        // is removed even if its view has already been collected.
        if (EnvironmentManager.isSwitchable()) {
            val ref = overlayViews.remove(activity)
            val view = ref?.get()
            view?.detach()
        }
    }

    /**
     * The preference is read in private mode (0), and a missing key counts as enabled, so the
     * overlay shows by default wherever the environment is switchable.
     */
    @JvmStatic
    fun isOverlayEnabled(context: Context): Boolean {
        return EnvironmentManager.isSwitchable() &&
            context.getSharedPreferences("visible_user_id", 0).getBoolean("enabled", true)
    }

    // 每个 Activity 保存 WeakReference 自定义 View
    private val overlayViews = WeakHashMap<Activity, WeakReference<MarkerView>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 挂在宿主 overlay 上、竖排绘制用户 ID 的 View
     */
    private class MarkerView(private val activity: Activity, private val host: ViewGroup) : View(activity),
        ViewTreeObserver.OnGlobalLayoutListener {
        // Every public entry point and the event handler check this flag, so calls made before
        // attach or after detach do nothing.
        private var attached = false
        private var observer: ViewTreeObserver? = null
        private val formatter = MarkerTextFormatter()
        // The text starts as "0" and is reset to it on detach; refreshText recomputes the layout
        // only when the formatted ID differs from this value.
        private var userIdText = "0"
        // These are the top-left corners of the boxes returned by OverlayPlacer; an empty list
        // means onDraw paints nothing.
        private var positions: List<OverlayPlacer.OverlayPosition> = emptyList()

        private val textBounds = Rect()
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            typeface = Typeface.MONOSPACE
        }
        // Draws the same glyphs as a black stroke behind the white fill so the text stays visible
        // over light content; its width and size are set in updateLayout.
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            typeface = Typeface.MONOSPACE
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
        }

        // 登录、登出、切号时刷新显示的 ID
        private val eventHelper = EventCenter.newHelper().addEventIdHandler { id, _ ->
            if (attached) {
                // The formatter is updated before refreshText so the formatted ID reflects the new
                // account state; ON_ACCOUNT_SWITCH falls through to else and only triggers the
                // refresh.
                when (id) {
                    EventId.ON_PLATFORM_ACCOUNT_LOGIN_DB_READY -> formatter.onLoginDbReady()
                    EventId.ON_PLATFORM_ACCOUNT_LOGIN -> formatter.onLogin()
                    EventId.ON_PLATFORM_ACCOUNT_LOGOUT,
                    EventId.ON_PLATFORM_ACCOUNT_LOGOUT_DB_READY -> formatter.onLogout()
                    else -> {}
                }
                refreshText()
            }
        }

        // The view takes no clicks or focus and is hidden from accessibility services.
        init {
            isClickable = false
            isFocusable = false
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            setLayerType(LAYER_TYPE_NONE, null)
        }

        val isAttached: Boolean get() = attached

        // Formats the current ID from AccountManager and recomputes the layout only when the ID
        // changes, because the text length decides the font scaling and the box size.
        fun refreshText() {
            if (!attached) return
            val newText = formatter.format(AccountManager.userId)
            if (newText != userIdText) {
                userIdText = newText
                updateLayout()
                invalidate()
            }
        }

        // attached is set first because refreshText and updateLayout return early while it is
        // false, and both must run at the end of this method.
        fun attach() {
            attached = true
            eventHelper.registerEventIds(
                EventId.ON_PLATFORM_ACCOUNT_LOGIN,
                EventId.ON_PLATFORM_ACCOUNT_LOGIN_DB_READY,
                EventId.ON_PLATFORM_ACCOUNT_LOGOUT,
                EventId.ON_PLATFORM_ACCOUNT_LOGOUT_DB_READY,
                EventId.ON_ACCOUNT_SWITCH
            )
            // A view added to the host's ViewGroupOverlay is drawn over the content but gets no
            // layout pass, which is why updateLayout sizes it by hand.
            host.overlay.add(this)
            // 记录 observer，移除监听时使用
            val vto = host.viewTreeObserver
            vto.addOnGlobalLayoutListener(this)
            observer = vto
            refreshText()
            updateLayout()
        }

        // Undoes attach: stops the events, removes the layout listener through the saved observer
        // only while it is still alive, leaves the overlay, and resets text and positions so a
        // later attach starts fresh.
        fun detach() {
            if (!attached) return
            attached = false
            eventHelper.unregisterEvents()
            observer?.let { if (it.isAlive) it.removeOnGlobalLayoutListener(this) }
            observer = null
            host.overlay.remove(this)
            userIdText = "0"
            positions = emptyList()
        }

        fun updateLayout() {
            if (!attached) return
            // The host has zero size until it is measured, so there is nothing to place; the next
            // global layout callback runs this again.
            if (host.width == 0 || host.height == 0) return
            if (width != host.width || height != host.height) {
                // Sizes the view to cover the whole host.
                layout(0, 0, host.width, host.height)
            }
            val density = resources.displayMetrics.density
            // API 30 起用 systemBars insets，之前走 systemWindowInsetTop 等弃用字段
            val rootInsets: WindowInsets? = host.rootWindowInsets
            val v30Insets = if (Build.VERSION.SDK_INT >= 30 && rootInsets != null) {
                rootInsets.getInsets(WindowInsets.Type.systemBars())
            } else null
            val v28Cutout = if (Build.VERSION.SDK_INT >= 28 && rootInsets != null) {
                rootInsets.displayCutout
            } else null

            // Each side takes the larger of the system bar inset and the cutout safe inset, so a
            // 24 px bar beside an 80 px notch gives 80. Below API 30 the top falls back to
            // systemWindowInsetTop and the other sides to stable insets.
            @Suppress("DEPRECATION")
            val topInset = maxOf(
                v30Insets?.top ?: rootInsets?.systemWindowInsetTop ?: 0,
                v28Cutout?.safeInsetTop ?: 0
            ).toFloat()

            @Suppress("DEPRECATION")
            val bottomInset = maxOf(
                v30Insets?.bottom ?: rootInsets?.stableInsetBottom ?: 0,
                v28Cutout?.safeInsetBottom ?: 0
            ).toFloat()

            @Suppress("DEPRECATION")
            val leftInset = maxOf(
                v30Insets?.left ?: rootInsets?.stableInsetLeft ?: 0,
                v28Cutout?.safeInsetLeft ?: 0
            ).toFloat()

            @Suppress("DEPRECATION")
            val rightInset = maxOf(
                v30Insets?.right ?: rootInsets?.stableInsetRight ?: 0,
                v28Cutout?.safeInsetRight ?: 0
            ).toFloat()

            // 先按 10sp 测量，超出可用长度时按比例缩小
            textPaint.textSize = SP_10 * resources.displayMetrics.scaledDensity
            // The outline is one dp wide, but never thinner than one pixel.
            strokePaint.strokeWidth = density.coerceAtLeast(1f)
            val maxLen = OverlayPlacer.maxTextLength(height.toFloat(), density, topInset, bottomInset, strokePaint.strokeWidth)
            // When OverlayPlacer leaves no positive length there is no room, so any existing
            // positions are cleared and the view is redrawn empty.
            if (maxLen <= 0f) {
                if (positions.isNotEmpty()) {
                    positions = emptyList()
                    invalidate()
                }
                return
            }
            if (textPaint.measureText(userIdText) > maxLen) {
                // The size is scaled by allowed length over measured length, so a 200 px string
                // with maxLen 150 is drawn at 0.75 of the 10 sp size.
                textPaint.textSize *= maxLen / textPaint.measureText(userIdText)
            }
            // The outline must share the fill's size so the two drawing passes line up.
            strokePaint.textSize = textPaint.textSize
            textPaint.getTextBounds(userIdText, 0, userIdText.length, textBounds)

            // Each side of the box adds 1 px plus half the stroke, because the stroke reaches half
            // its width beyond the glyphs; a 3 px stroke gives 2.5 px per side.
            val outlineBasePadding = 1f + strokePaint.strokeWidth / 2f
            val strokeW = outlineBasePadding * 2f + textBounds.width().toFloat()
            val strokeH = outlineBasePadding * 2f + textBounds.height().toFloat()

            val newPositions = OverlayPlacer.choose(
                width.toFloat(), height.toFloat(), strokeW, strokeH,
                density, topInset, bottomInset, leftInset, rightInset
            ).toList()

            // Only a change in count or coordinates triggers a redraw, so repeated layout
            // callbacks with the same result do not invalidate.
            val changed = positions.size != newPositions.size ||
                positions.indices.any {
                    positions[it].x != newPositions[it].x || positions[it].y != newPositions[it].y
                }
            positions = newPositions
            if (changed) invalidate()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // When the view leaves the window without hideOverlay being called, it drops its event
            // registration and layout listener itself.
            if (attached) detach()
        }

        // 每个位置上旋转 90° 绘制：先画黑色描边，再画白色文字
        override fun onDraw(canvas: Canvas) {
            if (positions.isEmpty()) return
            val outlineBasePadding = 1f + strokePaint.strokeWidth / 2f
            val boxHeight = textBounds.height() + 2 * outlineBasePadding
            for (pos in positions) {
                val save = canvas.save()
                // Translating by boxHeight before the 90° clockwise rotation places the rotated
                // box between pos.x and pos.x + boxHeight, so pos is its top-left corner and the
                // text runs downward from pos.y.
                canvas.translate(pos.x + boxHeight, pos.y)
                canvas.rotate(90f)
                // Subtracting textBounds.top, which is negative above the baseline, and
                // textBounds.left moves the glyph bounds so they start right at the padding.
                val startY = outlineBasePadding - textBounds.top
                val startX = outlineBasePadding - textBounds.left
                // Drawing the outline first lets the white fill cover the inner half of the
                // stroke.
                canvas.drawText(userIdText, startX, startY, strokePaint)
                canvas.drawText(userIdText, startX, startY, textPaint)
                canvas.restoreToCount(save)
            }
        }

        // 布局变化时重新计算位置
        override fun onGlobalLayout() {
            // Runs on every layout pass of the host tree, such as after rotation or inset changes,
            // so the positions follow the new size.
            updateLayout()
        }

        companion object {
            // 默认字号（sp）
            private const val SP_10 = 10f
        }
    }
}
