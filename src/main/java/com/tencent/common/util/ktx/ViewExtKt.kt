/*
 * View helpers for iterating a ViewGroup's children, cascading the enabled flag down a view tree,
 * changing layout size and setting a text color from a color resource.
 */
@file:JvmName("ViewExtKt")

package com.tencent.common.util.ktx

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes

private fun View.resolveColorStateList(@ColorRes colorResId: Int): ColorStateList {
    return this.context.resources.getColorStateList(colorResId)
}

/**
 * Calls action for each child in index order and collects one Unit per child, so the result only
 * carries the child count.
 */
fun ViewGroup.mapChildren(action: (index: Int, child: View) -> Unit): List<Unit> {
    val arr = ArrayList<Unit>()
    for (i in 0 until this.childCount) {
        val child = this.getChildAt(i)
        val r = action(i, child)
        arr += r
    }

    return arr
}

/**
 * Sets this view first, then descends depth-first through every nested ViewGroup.
 */
fun View.setEnabledRecursive(enabled: Boolean) {
    this.isEnabled = enabled
    (this as? ViewGroup)?.mapChildren { _, child ->
        child.setEnabledRecursive(enabled)
    }
}


fun View.setHeight(height: Int) {
    setSize(null, height)
}

fun View.setWidth(width: Int) {
    setSize(width, null)
}

/**
 * A null argument leaves that dimension unchanged; assigning layoutParams back after editing them
 * in place is what makes the view request a new layout.
 */
fun View.setSize(width: Int?, height: Int?) {
    val lp = layoutParams
    width?.let { lp?.width = it }
    height?.let { lp?.height = it }
    layoutParams = lp
}

fun TextView.setTextColorRes(@ColorRes colorResId: Int) {
    this.setTextColor(this.resolveColorStateList(colorResId))
}
