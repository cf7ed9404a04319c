/*
 * Either constructor inflates view_search_empty_tips into this ConstraintLayout, giving the search
 * page a ready-made empty-results tip with no behavior of its own.
 */
package com.tencent.gamehelper.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.gamehelper.R

/**
 * 搜索页 空tips
 */
class SearchEmptyTipsView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_search_empty_tips, this)
    }
}
