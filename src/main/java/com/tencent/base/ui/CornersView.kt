/*
 * A FrameLayout that fills its own bounds with an optional solid colour and clips both that fill
 * and its children to a rectangle whose four corners can each have their own radius. Radii and
 * colour come from XML attributes at construction or from the pixel and dp setters, and each
 * setter stores its value and calls invalidate; the radius setters and onSizeChanged rebuild the
 * shared path and rect from the current width, height and radii. draw and dispatchDraw then reuse that path for filling
 * and clipping. When no radius is positive, the view skips clipping and fills the plain rect
 * instead.
 */
package com.tencent.base.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.gamehelper.ResourceIds

class CornersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    // 支持单独设置每个角的圆角半径
    private var topLeftRadius: Float = 0f
    private var topRightRadius: Float = 0f
    private var bottomRightRadius: Float = 0f
    private var bottomLeftRadius: Float = 0f
    private var cornerRadius: Float = 0f

    /**
     * Fill colour as an ARGB int. 0 means no fill is drawn, so fully transparent black is treated
     * the same as unset.
     */
    private var color: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect = RectF()

    init {
        // 使用软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint.style = Paint.Style.FILL
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, ResourceIds.CornersView, defStyleAttr, 0)
            try {
                // 优先级：如果设置了全局圆角，则覆盖单独设置的圆角
                val globalRadius = ta.getDimension(ResourceIds.CornersView_cornerRadius, 0f)
                // A positive global radius wins. Zero or a negative value falls back to the four
                // per-corner attributes, each of which defaults to 0.
                if (globalRadius > 0) {
                    setCornerRadius(globalRadius)
                } else {
                    setTopLeftRadius(ta.getDimension(ResourceIds.CornersView_topLeftRadius, 0f))
                    setTopRightRadius(ta.getDimension(ResourceIds.CornersView_topRightRadius, 0f))
                    setBottomRightRadius(ta.getDimension(ResourceIds.CornersView_bottomRightRadius, 0f))
                    setBottomLeftRadius(ta.getDimension(ResourceIds.CornersView_bottomLeftRadius, 0f))
                }
                setColor(ta.getColor(ResourceIds.CornersView_color, 0))
            } finally {
                ta.recycle()
            }
        }
    }

    /**
     * Only positive values count, so if every corner is 0 or negative, for example -4, drawing
     * takes the plain-rect branch with no clipping.
     */
    private fun hasAnyRadius(): Boolean {
        return topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0
    }

    private fun updatePath() {
        path.reset()
        val w = width.toFloat()
        val h = height.toFloat()
        rect.set(0f, 0f, w, h)

        if (hasAnyRadius()) {
            // Android Path 的 8 个角半径顺序：
            // [tlX, tlY, trX, trY, brX, brY, blX, blY]
            val radii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
            path.addRoundRect(rect, radii, Path.Direction.CW)
        } else {
            path.addRect(rect, Path.Direction.CW)
        }
    }

    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (hasAnyRadius()) {
            // Restoring to the saved count removes the clip once children are drawn, so it does
            // not carry over to later drawing on the same canvas.
            val saved = canvas.save()
            canvas.clipPath(path)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(saved)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun draw(canvas: Canvas) {
        if (hasAnyRadius()) {
            val saved = canvas.save()
            canvas.clipPath(path)
            // The fill is painted before super.draw, so the background and children land on top of
            // it, all inside the rounded clip.
            if (color != 0) {
                paint.color = color
                canvas.drawPath(path, paint)
            }
            super.draw(canvas)
            canvas.restoreToCount(saved)
        } else {
            if (color != 0) {
                paint.color = color
                canvas.drawRect(rect, paint)
            }
            super.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path depends on width and height, so it is rebuilt here. Until the first size change
        // it is still empty.
        updatePath()
    }

    fun setBottomLeftRadius(radius: Float) {
        this.bottomLeftRadius = radius
        updatePath()
        invalidate()
    }

    fun setBottomLeftRadiusDp(dp: Float) {
        // Multiplying by screen density converts dp to pixels. For example, 4 dp at a density of
        // 3.0 becomes 12 px.
        setBottomLeftRadius(dp * context.resources.displayMetrics.density)
    }

    fun setBottomRightRadius(radius: Float) {
        this.bottomRightRadius = radius
        updatePath()
        invalidate()
    }

    fun setBottomRightRadiusDp(dp: Float) {
        setBottomRightRadius(dp * context.resources.displayMetrics.density)
    }

    fun setCornerRadius(radius: Float) {
        this.cornerRadius = radius
        setTopLeftRadius(radius)
        setTopRightRadius(radius)
        setBottomRightRadius(radius)
        setBottomLeftRadius(radius)
        invalidate()
    }

    fun setCornerRadiusDp(dp: Float) {
        setCornerRadius(dp * context.resources.displayMetrics.density)
    }

    fun setTopLeftRadius(radius: Float) {
        this.topLeftRadius = radius
        updatePath()
        invalidate()
    }

    fun setTopLeftRadiusDp(dp: Float) {
        setTopLeftRadius(dp * context.resources.displayMetrics.density)
    }

    fun setTopRightRadius(radius: Float) {
        this.topRightRadius = radius
        updatePath()
        invalidate()
    }

    fun setTopRightRadiusDp(dp: Float) {
        setTopRightRadius(dp * context.resources.displayMetrics.density)
    }
}
