/*
 * Lays out RecyclerView items in a line, giving children that lack layout params full width and
 * wrapped height.
 */
package com.tencent.gamehelper.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical layout manager whose items default to full width and wrapped height.
 */
class FullWidthLayoutManager
/**
 * Passes a null context; the orientation stays at the vertical default.
 */
protected constructor() : LinearLayoutManager(null) {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? {
        return RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
