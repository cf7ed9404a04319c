/*
 * Places the vertical user-ID marker of VisibleUserIdOverlay. The text is drawn rotated by 90°, so
 * a box of textLength x textHeight takes textHeight px across and textLength px down the screen.
 * One marker goes at the left edge and one at the right edge, both vertically centred between the
 * top and bottom insets and kept a small margin clear of every inset.
 */
package com.tencent.gamehelper

object OverlayPlacer {
    // 与屏幕边缘（及系统栏、刘海）之间的间距（dp）
    private const val MARGIN_DP = 2f

    data class OverlayPosition(val x: Float, val y: Float)

    /**
     * The longest text (px, stroke included) that fits between the top and bottom insets; zero or
     * less means there is no room.
     */
    @JvmStatic
    fun maxTextLength(height: Float, density: Float, topInset: Float, bottomInset: Float, strokeWidth: Float): Float {
        val margin = MARGIN_DP * density
        return height - topInset - bottomInset - 2f * margin - 2f * (1f + strokeWidth / 2f)
    }

    /**
     * Top-left corners of the markers on screen; a side that has no room for the box is left out.
     */
    @JvmStatic
    fun choose(
        width: Float, height: Float, textLength: Float, textHeight: Float,
        density: Float, topInset: Float, bottomInset: Float, leftInset: Float, rightInset: Float
    ): List<OverlayPosition> {
        val margin = MARGIN_DP * density
        val top = topInset + margin
        val bottom = height - bottomInset - margin
        if (bottom - top < textLength) return emptyList()
        val y = top + (bottom - top - textLength) / 2f
        val left = leftInset + margin
        val right = width - rightInset - margin - textHeight
        val positions = ArrayList<OverlayPosition>(2)
        if (left + textHeight <= width - rightInset - margin) positions.add(OverlayPosition(left, y))
        if (right > left + textHeight) positions.add(OverlayPosition(right, y))
        return positions
    }
}
