/*
 * Marks a span that stands for one whole tag in an edit text: it is selected and deleted as a
 * unit (SpanDeleteKeyListener), and dropped once its text is edited (SpanTypeWatcher).
 */
package com.tencent.gamehelper.utils

interface Tag

/** The spans the span tracker of an edit text watches. */
typealias TrackedSpan = Tag
