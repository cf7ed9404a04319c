/*
 * Screen-space rectangle of a view, built from getLocationOnScreen and the view's laid-out size,
 * and tested against the display size from app resources.
 */
package com.tencent.gamehelper.screencoverage

import android.view.View
import com.tencent.gamehelper.global.AppContextHolder

class ScreenRect(val x: Int, val y: Int, val width: Int, val height: Int) {
    companion object {
        fun fromView(view: View): ScreenRect = run {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            ScreenRect(location[0], location[1], view.width, view.height)
        }
    }

    /**
     * 区域是否与屏幕相交
     */
    fun intersectsScreen(): Boolean {
        val screenWidth = AppContextHolder.getContext().resources.displayMetrics.widthPixels
        val screenHeight = AppContextHolder.getContext().resources.displayMetrics.heightPixels

        //如果起始坐标<0，说明部分或者全部超出了边界，此时只要末端坐标没有超出边界就说明其与屏幕有交集
        return x < screenWidth && (x >= 0 || x + width > 0) && y < screenHeight && (y >= 0 || y + height > 0)
    }

    /**
     * Whether the area spans the whole screen, so that the view tree below it can cover it.
     */
    fun isFullScreen(): Boolean {
        val displayMetrics = AppContextHolder.getContext().resources.displayMetrics
        return x <= 0 && y <= 0 && x + width >= displayMetrics.widthPixels && y + height >= displayMetrics.heightPixels
    }

    /**
     * 该区域对应的视图是否在屏幕内可见
     */
    fun isVisible(): Boolean {
        // A zero or negative size fails before the screen test. For example, x = -50 with width =
        // 80 still passes the x check in intersectsScreen because -50 + 80 > 0.
        return width > 0 && height > 0 && intersectsScreen()
    }

    override fun toString(): String = "($x, $y, $width, $height)"
}
