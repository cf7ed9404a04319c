/*
 * Places VisibleUserIdOverlay's vertical id text. The text runs downward, so a box is strokeH
 * wide and strokeW tall on screen. maxTextLength gives the room the text has between the top and
 * bottom insets and margins; choose puts one box at the left edge and one at the right edge,
 * vertically centred in the free area, or none when the boxes do not fit.
 */
package com.tencent.gamehelper

object OverlayPlacer {

    /** Space kept between a box and the screen edges or insets, in dp. */
    private const val MARGIN_DP = 4f

    class OverlayPosition(val x: Float, val y: Float)

    fun maxTextLength(height: Float, density: Float, topInset: Float, bottomInset: Float, strokeWidth: Float): Float {
        val margin = MARGIN_DP * density
        return height - topInset - bottomInset - 2f * margin - 2f * (1f + strokeWidth / 2f)
    }

    fun choose(
        width: Float, height: Float, strokeW: Float, strokeH: Float,
        density: Float, topInset: Float, bottomInset: Float, leftInset: Float, rightInset: Float
    ): Array<OverlayPosition> {
        val margin = MARGIN_DP * density
        val freeTop = topInset + margin
        val freeHeight = height - bottomInset - margin - freeTop
        val left = leftInset + margin
        val right = width - rightInset - margin - strokeH
        if (freeHeight < strokeW || right < left + strokeH) {
            return emptyArray()
        }
        val y = freeTop + (freeHeight - strokeW) / 2f
        return arrayOf(OverlayPosition(left, y), OverlayPosition(right, y))
    }
}
