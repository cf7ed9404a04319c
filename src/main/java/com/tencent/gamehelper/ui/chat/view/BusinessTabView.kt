/*
 * Tab header for switching business in the conversation list. It inflates its own layout into this
 * frame and switches between a selected and an unselected look. Callers set the text through
 * setTitle and the look through updateSelectedStyle. The view keeps no selection state of its own,
 * so the last call to updateSelectedStyle decides how it looks.
 */
package com.tencent.gamehelper.ui.chat.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.gamehelper.biz.chat.ChatResourceIds
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge

/**
 * 会话列表业务切换栏
 */
class BusinessTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    private val titleView: TextView
    private val leftArrow: ImageView
    private val rightArrow: ImageView

    init {
        // The layout is inflated with attachToRoot true, so its views become children of this
        // FrameLayout; the findViewById lookups below only work after this call.
        LayoutInflater.from(context).inflate(ResourceIdsLarge.layoutBusinessTab, this, true)
        titleView = findViewById(ChatResourceIds.tvBusinessTabTitle)
        leftArrow = findViewById(ChatResourceIds.ivArrowLeft)
        rightArrow = findViewById(ChatResourceIds.ivArrowRight)
    }

    fun updateSelectedStyle(selected: Boolean) {
        if (selected) {
            titleView.setTextColor(Color.parseColor("#19191A"))
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            titleView.setTypeface(null, Typeface.BOLD)
            leftArrow.visibility = View.VISIBLE
            rightArrow.visibility = View.VISIBLE
        } else {
            titleView.setTextColor(Color.parseColor("#98999A"))
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            titleView.setTypeface(null, Typeface.NORMAL)
            // INVISIBLE rather than GONE keeps the arrows' space, so the title does not shift
            // sideways when the selection changes.
            leftArrow.visibility = View.INVISIBLE
            rightArrow.visibility = View.INVISIBLE
        }
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }
}
