/*
 * A key listener for an EditText. On a delete key-down with a collapsed cursor right after a Tag
 * span, it selects the whole span. It always returns false, so the EditText still handles the key
 * and the default delete then removes the selection.
 */
package com.tencent.gamehelper.utils

import android.text.Selection
import android.text.Spannable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

/**
 * 删除键按下时选中光标前紧邻的标签。
 */
internal class SpanDeleteKeyListener : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (v is EditText) {
            if (KeyEvent.KEYCODE_DEL == keyCode && event?.action == KeyEvent.ACTION_DOWN) {
                val spannable: Spannable = v.text
                selectSpanAtCursor(spannable)
            }
        }
        return false
    }

    private fun selectSpanAtCursor(spannable: Spannable): Boolean {
        val cursorIndexLeft = Selection.getSelectionStart(spannable)
        val cursorIndexRight = Selection.getSelectionEnd(spannable)
        // Only a span ending exactly at the cursor counts. For example, a span over 3..7 with the
        // cursor at 7 becomes selection 3..7.
        val spans = spannable.getSpans(cursorIndexLeft, cursorIndexRight, Tag::class.java)
        var span: Tag? = null

        for (each in spans) {
            val end = spannable.getSpanEnd(each)
            if (end == cursorIndexLeft) {
                span = each
                break
            }
        }

        if (span == null) {
            return false
        }

        // An existing non-empty selection is left unchanged.
        if (cursorIndexLeft != cursorIndexRight) {
            return false
        }

        Selection.setSelection(spannable, spannable.getSpanStart(span), spannable.getSpanEnd(span))
        return false
    }
}
