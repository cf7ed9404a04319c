/*
 * Forwards each span event to every watcher in list order. The list is public and mutable, so
 * watchers added later through addSpanWatcher receive every event from then on.
 */
package com.tencent.gamehelper.utils

import android.text.Spannable
import android.text.SpanWatcher

internal class SpanWatcherGroup(val watchers : MutableList<SpanWatcher> = mutableListOf()) : SpanWatcher {

    override fun onSpanAdded(text: Spannable?, what: Any?, start: Int, end: Int) {
        watchers.forEach {
            it.onSpanAdded(text, what, start, end)
        }
    }

    override fun onSpanChanged(text: Spannable?, what: Any?, ostart: Int, oend: Int, nstart: Int, nend: Int) {
        watchers.forEach {
            it.onSpanChanged(text, what, ostart, oend, nstart, nend)
        }
    }

    override fun onSpanRemoved(text: Spannable?, what: Any?, start: Int, end: Int) {
        watchers.forEach {
            it.onSpanRemoved(text, what, start, end)
        }
    }
}
