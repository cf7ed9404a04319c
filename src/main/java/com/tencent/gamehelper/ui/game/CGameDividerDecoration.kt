/*
 * Draws a thin light-grey line between game rows that sit next to each other in a list backed by
 * CGameSelectAdapter. getItemOffsets reserves one dp of space above each such row, and onDraw
 * paints into exactly that gap. Both methods therefore have to use the same test, or lines would
 * overlap rows or leave empty gaps.
 */
package com.tencent.gamehelper.ui.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.common.util.DensityUtils

class CGameDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    companion object

    /**
     * The same pixel value is both the reserved offset and the height of the drawn strip, so the
     * two always match.
     */
    private val dividerHeight = DensityUtils.dpToPx(context, 1f)
    private val dividerColor = Color.parseColor("#F5F5F5")
    private val paddingStart = DensityUtils.dpToPx(context, 16f)
    private val paddingEnd = DensityUtils.dpToPx(context, 16f)
    private val paint = Paint().apply {
        color = dividerColor
        style = Paint.Style.FILL
    }

    // View type 2 is a game row; a divider goes only between two adjacent game rows.
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With any other adapter the decoration does nothing and leaves outRect unchanged.
        val adapter = parent.adapter as? CGameSelectAdapter ?: return
        val position = parent.getChildAdapterPosition(view)
        
        // Requiring position > 0 also filters out NO_POSITION (-1) for views being removed, and it
        // keeps position - 1 a valid index.
        if (position > 0 && adapter.getItemViewType(position) == 2 &&
            adapter.getItemViewType(position - 1) == 2) {
            outRect.top = dividerHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? CGameSelectAdapter ?: return
        
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            
            if (position > 0 && adapter.getItemViewType(position) == 2 &&
                adapter.getItemViewType(position - 1) == 2) {
                
                // The strip fills the reserved gap just above the child. For example, with
                // child.top 200 and a 3px divider it covers 197 to 200, inset 16dp from each side.
                val top = child.top - dividerHeight
                val bottom = child.top + 0
                
                c.drawRect(paddingStart.toFloat(), top.toFloat(), (parent.width - paddingEnd).toFloat(), bottom.toFloat(), paint)
            }
        }
    }
}
