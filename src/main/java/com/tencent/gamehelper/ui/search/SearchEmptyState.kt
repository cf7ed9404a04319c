/*
 * Holds empty-result tip text and a layout name; @JvmOverloads lets Java callers omit either
 * argument.
 */
package com.tencent.gamehelper.ui.search

class SearchEmptyState @JvmOverloads constructor(
    private var mEmptyTips: String = "",
    private val layout: String = "emptyTips") {
}
