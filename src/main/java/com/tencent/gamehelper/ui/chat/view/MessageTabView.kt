/*
 * Pill-shaped message tab with a title and a tips indicator. Selection is shown through the
 * standard setSelected hook, which swaps the title's text and fill colours, so the look always
 * follows the View's own selected state.
 */
package com.tencent.gamehelper.ui.chat.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.flyco.roundview.RoundTextView
import com.tencent.gamehelper.biz.chat.ChatResourceIds
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge

/**
 * 消息tab按钮
 */
class MessageTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    private val titleView: RoundTextView
    private val tipsView: View
    init {
        LayoutInflater.from(context).inflate(ResourceIdsLarge.layoutMessageTab, this, true)
        titleView = findViewById(ChatResourceIds.tvTabTitle)
        tipsView = findViewById(ChatResourceIds.rlTips)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTipsVisible(visible: Boolean) {
        // GONE removes the tips view from layout, so the centred horizontal row re-centres the
        // title when the tips are hidden.
        tipsView.visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // One dark colour is the text when unselected and the fill when selected, which inverts
        // the pill: white text on dark when selected, dark text on white otherwise.
        val selectedTextColor = Color.parseColor("#19191A")
        titleView.setTextColor(if (selected) Color.WHITE else selectedTextColor)
        titleView.delegate.setBackgroundColor(if (selected) selectedTextColor else Color.WHITE)
    }
}
