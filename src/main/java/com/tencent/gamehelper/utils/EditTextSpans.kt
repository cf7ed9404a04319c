/*
 * Attaches a SpanWatcherGroup to an EditText in two places: as a view tag and inside the
 * Editable.Factory. installSpanTracker must run first, or addSpanWatcher finds no group and adds
 * nothing.
 */
package com.tencent.gamehelper.utils

import android.text.SpanWatcher
import android.widget.EditText
import com.tencent.gamehelper.R

fun EditText.addSpanWatcher(spanWatcher : SpanWatcher) {
    val spanWatcherGroup = getTag(R.id.span_watchers_key) as? SpanWatcherGroup
            spanWatcherGroup?.watchers?.add(spanWatcher)
}

fun EditText.removeSpansOfClass(spanClass : Class<*>) {
    val spans = text.getSpans(0, text.length, spanClass)
    for (span in spans) {
        val spanStart = text.getSpanStart(span)
        val spanEnd = text.getSpanEnd(span)
        // Offsets are read just before each delete, so text shifted by an earlier deletion does
        // not leave a stale range.
        text.delete(spanStart, spanEnd)
    }
}

fun EditText.installSpanTracker() {
    setOnKeyListener(SpanDeleteKeyListener())
    val spanWatcherGroup = SpanWatcherGroup()
    spanWatcherGroup.watchers.add(SpanTypeWatcher(TrackedSpan::class))
    setTag(R.id.span_watchers_key, spanWatcherGroup)
    setEditableFactory(SpanPreservingFactory(spanWatcherGroup))
}
