/*
 * Helpers that build coverage tree nodes from views and read view ids and on-screen state.
 */
package com.tencent.gamehelper.screencoverage

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import android.view.ViewStub
import com.tencent.gamehelper.global.AppContextHolder

internal fun View.getResourceName(): String = id.let {
    if (it == View.NO_ID) {
        ""
    } else {
        AppContextHolder.getContext().resources.getResourceEntryName(it)
    }
}

/**
 * 判断该视图是否可见（在屏幕内），但并不进一步检查该视图是否被遮挡
 */
internal fun View.isOnScreen(): Boolean = this.visibility == View.VISIBLE && ScreenRect.fromView(this).isVisible()

/**
 * Order matters: WebView extends ViewGroup, so it must be matched first. Subclasses such as
 * EditText or ImageButton get the TextView or ImageView node.
 */
internal fun createNode(view: View): CoverageHandle = when (view) {
    is WebView -> WebViewNode(view)
    is ViewGroup -> ViewGroupNode(view)
    is ViewStub -> ViewStubNode(view)
    is TextView -> TextViewNode(view)
    is ImageView -> ImageViewNode(view)
    else -> ViewNode(view)
}
