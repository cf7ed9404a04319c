/*
 * Watches the spans of one type in an edit text: a span whose text was edited (its range changed
 * in length) no longer stands for a whole tag, so it is removed, and the span watchers hear it.
 */
package com.tencent.gamehelper.utils

import android.text.SpanWatcher
import android.text.Spannable
import kotlin.reflect.KClass

internal class SpanTypeWatcher(private val spanType: KClass<*>) : SpanWatcher {

    override fun onSpanAdded(text: Spannable?, what: Any?, start: Int, end: Int) {
    }

    override fun onSpanChanged(text: Spannable?, what: Any?, ostart: Int, oend: Int, nstart: Int, nend: Int) {
        if (text != null && what != null && spanType.isInstance(what) && (oend - ostart) != (nend - nstart)) {
            text.removeSpan(what)
        }
    }

    override fun onSpanRemoved(text: Spannable?, what: Any?, start: Int, end: Int) {
    }
}
