/*
 * Renders a search box whose background, hint text colour and icon switch together between two
 * resource sets. Construction inflates the layout into this view and caches the hint and icon
 * views. setStyle then applies one matching set to all three.
 */
package com.tencent.gamehelper.ui.circle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.common.util.ktx.setTextColorRes
import com.tencent.gamehelper.ResDrawables
import com.tencent.gamehelper.ResStrings
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResLayouts

class CircleSearchTextLayout : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    /**
     * The one-argument constructor delegates here, so every instance inflates the layout and looks
     * up both child views before any setStyle call can reach them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, ResLayouts.layout_circle_search_text, this)
        hintText = findViewById(IdRes.search_hint_text)
        iconView = findViewById(IdRes.search_text_icon)
    }

    private val hintText: TextView
    private val iconView: ImageView

    fun setStyle(style: Int) {
        // Only style 1 selects the style_one resources. Every other value, including 0 or a
        // negative, falls back to the default set.
        val isWhiteStyle = style == 1

        val bgRes = if (isWhiteStyle) {
            ResDrawables.bg_search_text_style_one
        } else {
            ResDrawables.bg_search_text
        }

        val textColor = if (isWhiteStyle) {
            ResStrings.color_search_hint_style_one
        } else {
            ResStrings.color_search_hint
        }

        val icon = if (isWhiteStyle) {
            ResDrawables.ic_search_text_style_one
        } else {
            ResDrawables.ic_search_text
        }

        // All three resources are applied in one call, so the background, hint colour and icon
        // never mix the two sets.
        setBackgroundResource(bgRes)
        hintText.setTextColorRes(textColor)
        iconView.setImageResource(icon)
    }
}
