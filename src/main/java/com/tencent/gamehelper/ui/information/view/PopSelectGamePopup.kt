/*
 * Shows a list of game options in a popup anchored below a view, and passes each choice to the
 * supplied listener through PopSelectGameAdapter. The popup is built once in the constructor, so
 * the list it shows is fixed.
 */
package com.tencent.gamehelper.ui.information.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.view.RoleSwitchPopupWindow

class PopSelectGamePopup(
    private val context: Context,
    private val gameList: List<GameOption>,
    popGameSelectListener: PopSelectGameAdapter.GameSelectListener,
) {

    private val popupWindow: RoleSwitchPopupWindow

    init {
        // 创建主容器View
        val rootView = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // Content is a RecyclerView sized full-width and as tall as its rows; the popup itself is
        // created full-width and as tall as its content.
        popupWindow = RoleSwitchPopupWindow(
            rootView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            // 配置PopupWindow属性
            isTouchable = true
            isOutsideTouchable = true
            // A fully transparent background shows only the list rows, and isOutsideTouchable lets
            // touches outside the list dismiss it.
            setBackgroundDrawable(ColorDrawable(0x00000000))
        }

        rootView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PopSelectGameAdapter(gameList, popGameSelectListener)
        }
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    // 显示在锚点下方
    fun showAsDropDown(anchor: View?) {
        popupWindow.showAsDropDown(anchor)
    }

    // 游戏选项
    class GameOption(
        val title: String,      // 显示名称
        val gameId: Int
    )
}
