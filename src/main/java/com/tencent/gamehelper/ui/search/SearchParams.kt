/*
 * Carries search settings: the constructor values are fixed, while mode, subtitle and extras can
 * be set afterwards.
 */
package com.tencent.gamehelper.ui.search

import android.os.Bundle

class SearchParams(
    val label: String? = "",
    val type: Int = 0,
    val title: String? = "",
    val url: String? = "",
) {
    var mode: Int = 0
    var subtitle: String? = null
    var extras: Bundle? = null
}
