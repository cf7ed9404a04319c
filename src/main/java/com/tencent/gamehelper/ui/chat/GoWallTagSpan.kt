/*
 * Colors a tag string for chat text: the span supplies a fixed foreground color, and
 * updateDrawState adds a fixed background color each time the text is drawn.
 */
package com.tencent.gamehelper.ui.chat

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ForegroundColorSpan

import com.tencent.gamehelper.utils.Tag

/**
 * 走墙版tag
 */
@SuppressLint("ParcelCreator")
class GoWallTagSpan(var tagStr: String?) : ForegroundColorSpan(0xFF6A97F8.toInt()),
    Tag {

    fun toSpanString(): CharSequence {
        return SpannableStringBuilder().apply {
            // Attaches this span instance itself, exclusive at both ends, so text appended after
            // the tag stays unstyled.
            append(tagStr.toString(), this@GoWallTagSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.bgColor = 0xFFE4EDFD.toInt()
    }
}
