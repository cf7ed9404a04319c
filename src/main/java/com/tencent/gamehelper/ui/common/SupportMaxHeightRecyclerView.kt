/*
 * Caps a RecyclerView's height. When setMaxHeight has stored a positive value, onMeasure replaces
 * the parent's height spec with an AT_MOST bound converted by DisplayUtils.dpToPx. A zero or
 * negative value leaves measuring unchanged.
 */
package com.tencent.gamehelper.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.tencent.bible.utils.DisplayUtils

class SupportMaxHeightRecyclerView : RecyclerView {
    private var maxHeight: Float = 0F

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (maxHeight > 0F) {
            val newHeightSpec = View.MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(context, maxHeight), View.MeasureSpec.AT_MOST)
            super.onMeasure(widthSpec, newHeightSpec)
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    /**
     * The stored value is read only in onMeasure, so the cap takes effect on the next measure
     * pass.
     */
    fun setMaxHeight(maxHeight: Float) {
        this.maxHeight = maxHeight
        invalidate()
    }
}
