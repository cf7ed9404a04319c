/*
 * Shows a drop-down menu of publish actions below a button. The companion show() builds the entry
 * list and then creates and shows the popup. One entry for posting a moment is always present;
 * entries for image-text and video submissions are added only when GameCustomHelper allows them.
 * The popup wraps a RecyclerView backed by PublishPopViewAdapter, and it is handed a callback that
 * dismisses the popup when an item is clicked.
 */
package com.tencent.gamehelper.ui.information

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.bible.router.ui.UiRouter
import com.tencent.gamehelper.common.GameCustomHelper
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.modulebasecommon.CommonPrefKeys
import com.tencent.gamehelper.modulebasecommon.DrawableRes
import com.tencent.gamehelper.router.MomentRouter
import com.tencent.gamehelper.router.RoleRouter
import com.tencent.gamehelper.router.SubmitWorkRouter
import com.tencent.gamehelper.utils.ResourceAccess
import com.tencent.gamehelper.utils.TeamCodeUtil

class PublishMenuPopup(private val context: Context, private val menuItems: List<MenuItem2>) {
    /**
     * Each entry carries a label, a modId and an eventId string, and its click action; all three
     * entries built below use the same modId and eventId.
     */
    class MenuItem2(
        val label: String?,
        val modId: String,
        val eventId: String,
        val onClickListener: View.OnClickListener?
    )

    private val popupWindow: PopupWindow

    init {
        // 创建菜单视图
        val menuView = RecyclerView(context)
        menuView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        menuView.setBackgroundResource(DrawableRes.publishMenuBackground)
        menuView.layoutManager = LinearLayoutManager(context)
        // The adapter receives a lambda that only dismisses the popup; any item's own listener
        // comes from its MenuItem2.
        menuView.adapter = PublishPopViewAdapter(menuItems) { v -> dismissOnItemClick(v) }

        // 创建PopupWindow
        popupWindow = PopupWindow(
            menuView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // A background must be set for outside touches to dismiss the focusable popup; the visible
        // styling comes from publishMenuBackground on the RecyclerView.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
    }

    private fun dismissOnItemClick(v: View?) {
        dismiss()
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    fun showAsDropDown(anchor: View?) {
        popupWindow.showAsDropDown(anchor)
    }

    companion object {
        @JvmStatic
        fun show(context: Context, menuBtnView: View) {
            val menuItems1 = ArrayList<MenuItem2>()
            menuItems1.add(
                MenuItem2(
                    "发布动态",
                    "400",
                    "90003",
                    View.OnClickListener { v -> openPublishPost(context, v) }
                )
            )
            // With this check false, the menu holds just the moment entry.
            if (GameCustomHelper.shouldShowCustomHelper()) {
                menuItems1.add(
                    MenuItem2(
                        "图文投稿",
                        "400",
                        "90003",
                        View.OnClickListener { v -> openImageTextPost(context, v) }
                    )
                )
                menuItems1.add(
                    MenuItem2(
                        "视频投稿",
                        "400",
                        "90003",
                        View.OnClickListener { v -> openVideoPost(context, v) }
                    )
                )
            }
            val popup = PublishMenuPopup(context, menuItems1)
            popup.showAsDropDown(menuBtnView)
        }

        private fun openPublishPost(context: Context, view: View?) {
            val info = AccountMgr.getInstance().currentGameInfo
            // Nothing happens unless a current game exists, its role is bound, and
            // TeamCodeUtil.isTeamCodeAllowed returns false.
            if (info != null && RoleRouter.isBindRole(info.f_gameId, context)) {
                if (!TeamCodeUtil.isTeamCodeAllowed(context)) {
                    val entrance = ResourceAccess.getIntOr(
                        context,
                        CommonPrefKeys.publishMomentMode,
                        0
                    )
                    // Only a stored value of 1 opens the dialog. Any other value, including the
                    // default 0, opens the submitMoment page.
                    if (entrance == 1) {
                        // This branch requires the context to be an Activity; any other context
                        // fails the cast.
                        MomentRouter.showMomentSubDialog(context as Activity)
                    } else {
                        UiRouter.open(context, "submitMoment")
                    }
                }
            }
        }

        private fun openImageTextPost(context: Context, view: View?) {
            // The image-text entry passes 1 to openSubmitWork, while the video entry passes 2.
            SubmitWorkRouter.openSubmitWork(context, 1)
        }

        private fun openVideoPost(context: Context, view: View?) {
            SubmitWorkRouter.openSubmitWork(context, 2)
        }
    }
}
