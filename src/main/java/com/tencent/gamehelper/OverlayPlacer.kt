/*
 * Places the vertical user ID marker inside the area the system bars and cutouts leave free: one
 * box at the left edge and one at the right edge, both centred vertically, each kept a margin away
 * from the insets. A box is strokeH wide and strokeW tall, since the text runs downward.
 */
package com.tencent.gamehelper

internal object OverlayPlacer {

    // Distance kept from the free area's edges, in dp.
    private const val MARGIN_DP = 4f

    data class OverlayPosition(val x: Float, val y: Float)

    // Longest text that fits vertically between the insets, margins and the outline padding.
    fun maxTextLength(height: Float, density: Float, topInset: Float, bottomInset: Float, strokeWidth: Float): Float {
        val padding = 2f * (1f + strokeWidth / 2f)
        return height - topInset - bottomInset - 2f * MARGIN_DP * density - padding
    }

    fun choose(
        width: Float, height: Float, strokeW: Float, strokeH: Float, density: Float,
        topInset: Float, bottomInset: Float, leftInset: Float, rightInset: Float
    ): List<OverlayPosition> {
        val margin = MARGIN_DP * density
        val minX = leftInset + margin
        val maxX = width - rightInset - margin - strokeH
        val minY = topInset + margin
        val maxY = height - bottomInset - margin - strokeW
        if (maxX < minX || maxY < minY) {
            return emptyList()
        }
        val y = (minY + maxY) / 2f
        if (maxX - minX < strokeH) {
            return listOf(OverlayPosition(minX, y))
        }
        return listOf(OverlayPosition(minX, y), OverlayPosition(maxX, y))
    }
}
