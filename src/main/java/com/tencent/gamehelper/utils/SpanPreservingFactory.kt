/*
 * Each Editable the view creates gets the given NoCopySpan objects over its whole text. The
 * INCLUSIVE_INCLUSIVE flag makes them grow over text inserted at either end.
 */
package com.tencent.gamehelper.utils

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

internal class SpanPreservingFactory(private vararg val spans : NoCopySpan) : Editable.Factory() {
    override fun newEditable(source: CharSequence): Editable {
        val spannableStringBuilder = SpannableStringBuilder.valueOf(source)
        spans.forEach {
            spannableStringBuilder.setSpan(it, 0, source.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return spannableStringBuilder
    }
}
