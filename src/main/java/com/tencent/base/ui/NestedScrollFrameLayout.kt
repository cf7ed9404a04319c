/*
 * A NestedScrollView that turns on fillViewport at construction, so its child is stretched to at
 * least the viewport height.
 */
package com.tencent.base.ui

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class NestedScrollFrameLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    NestedScrollView(context, attributeSet) {
    init {
        isFillViewport = true
    }
}
