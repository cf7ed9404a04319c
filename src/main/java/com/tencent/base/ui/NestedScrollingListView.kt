/*
 * A ListView that implements NestedScrollingChild and holds a NestedScrollingChildHelper bound to
 * itself. It also keeps reusable two-element arrays for x and y scroll offsets and consumed
 * amounts, plus an enable flag.
 */
package com.tencent.base.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper

open class NestedScrollingListView(
    context: Context,
    attrs: AttributeSet? = null
) : ListView(context, attrs), NestedScrollingChild {

    companion object

    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)
    private val nestedOffsets = IntArray(2)
    private var nestedScrollEnabled = true
    private val nestedScrollingChildHelper = NestedScrollingChildHelper(this)

}
