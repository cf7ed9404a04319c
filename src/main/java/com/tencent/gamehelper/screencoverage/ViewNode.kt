/*
 * Plain view node whose screen rectangle is captured once at construction. It is valid only while
 * the view is still referenced and VISIBLE and that stored rectangle is visible on screen.
 */
package com.tencent.gamehelper.screencoverage

import android.view.View

/**
 * 普通[View]的视图树节点
 *
 * @param [view] 该节点所描述的视图对象
 */
@Suppress("LeakingThis")
internal open class ViewNode(view: View) : BaseViewNode(view) {

    private val screenRect: ScreenRect = ScreenRect.fromView(view)

    override fun getArea(): ScreenRect = screenRect

    override fun isValid(): Boolean = viewRef.get()?.let {
        it.visibility == View.VISIBLE && screenRect.isVisible()
    } ?: false

}
