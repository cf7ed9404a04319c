/*
 * Builds and shows a bottom action sheet for one entry in a fan list, choosing which actions
 * appear from the contact's blacklist flag and whether the current account follows them. Each menu
 * item wraps a click handler that starts an activity or calls a PersonCenterManager request. Every
 * network action shows the activity's progress indicator first and hides it in both the success
 * and failure callbacks. Failures show the error message as a toast. Only a successful fan removal
 * reports back to the caller, through the supplied Runnable, so the caller can update its list.
 */
package com.tencent.gamehelper.ui.personhomepage

import android.text.TextUtils
import android.view.View
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.R
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.dialog.CommonBottomDialog
import com.tencent.gamehelper.dialog.ConfirmDialogs
import com.tencent.gamehelper.dialog.MenuItem
import com.tencent.gamehelper.dialog.OnItemClickListener
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.AppFriendShipManager
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.ui.main.ReportActivity
import com.tencent.gamehelper.ui.personhomepage.newperson.PersonCenterManager
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONArray
import org.json.JSONException

/**
 * 粉丝列表 item "更多"弹框的统一管理入口。
 *
 * 菜单始终显示，只根据对方身份增删菜单项。
 */
object FanListMoreMenuHelper {

    /**
     * 处理粉丝列表"更多"点击事件，弹出底部操作菜单。
     * @param onRemoved 移除粉丝成功后，调用方移除列表项/刷新 UI 的回调。
     */
    fun show(activity: BaseActivity, contact: AppContact, onRemoved: Runnable) {
        val userId = contact.f_userId
        val black = contact.f_isBlack == 1
        // Both flags are read once, when the menu opens, and decide which items are added. A
        // blacklisted contact who is not followed gets only add-black and remove-fan. A followed,
        // non-blacklisted contact gets remark, add-black, unfollow, both report items and
        // remove-fan, in that order.
        val isFollow = isFollowed(userId)

        val dialog = CommonBottomDialog(activity)

        if (!black) {
            // 备注名
            val remarkText = activity.getString(R.string.fan_menu_remark)
            addMenuItem(dialog, remarkText) { RemarkActivity.start(activity, userId) }
        }

        // 拉黑
        val blackText = activity.getString(R.string.fan_menu_add_black)
        addMenuItem(dialog, blackText) { confirmAddBlack(activity, userId) }

        // Unfollow takes priority over add-friend. A blacklisted contact who is not followed gets
        // neither item.
        if (isFollow) {
            // 取消关注
            val unfollowText = activity.getString(R.string.fan_menu_unfollow)
            addMenuItem(dialog, unfollowText) { unfollow(activity, userId) }
        } else if (!black) {
            // 加为好友
            val addFriendText = activity.getString(R.string.fan_menu_add_friend)
            addMenuItem(dialog, addFriendText) { addFriend(activity, userId) }
        }

        if (!black) {
            // 举报昵称/头像
            val reportNameText = activity.getString(R.string.fan_menu_report_name)
            addMenuItem(dialog, reportNameText) {
                ReportActivity.start(activity, userId.toString(), 2, contact.f_nickname)
            }
            val reportAvatarText = activity.getString(R.string.fan_menu_report_avatar)
            addMenuItem(dialog, reportAvatarText) {
                ReportActivity.start(activity, userId.toString(), 1, getAvatarUrl(contact))
            }
        }

        // 移除粉丝（常驻，即使对方已拉黑也仍可清理列表）
        val removeFanText = activity.getString(R.string.fan_menu_remove_fan)
        // This is the only item given a non-default colour, and it is added for every contact
        // regardless of the flags above.
        addMenuItem(dialog, removeFanText, "#E54545") {
            removeFan(activity, userId, onRemoved)
        }

        dialog.show()
    }

    /**
     * Adapts a plain lambda to the dialog's listener interface. The clicked view and item are
     * ignored, so each handler relies only on values it captured when it was created.
     */
    private fun addMenuItem(
        dialog: CommonBottomDialog,
        text: String,
        color: String = "#000000",
        onClick: () -> Unit
    ): CommonBottomDialog {
        return dialog.addItem(
            MenuItem(text, null, color, object : com.tencent.gamehelper.dialog.OnItemClickListener {
                override fun onItemClick(view: View, item: MenuItem) {
                    onClick()
                }
            })
        )
    }

    /**
     * Looks up the relationship record between the contact and the logged-in account. It returns
     * true only when that record exists and its f_type is 0; a missing record counts as not
     * followed.
     */
    private fun isFollowed(userId: Long): Boolean {
        val ship = AppFriendShipManager.getInstance().getShip(userId, AccountManager.getUserIdAsLong())
        return ship != null && ship.f_type == 0
    }

    /**
     * Resolves the avatar URL sent with an avatar report, and the result may be null. It first
     * tries the "avatar" field of the first object in the f_avatars JSON array. If that text is
     * empty or malformed, or the field is empty, it falls back to the contact's own f_avatar.
     * After that it uses the f_avatar of the contact cached in AppContactManager.
     */
    private fun getAvatarUrl(contact: AppContact): String? {
        val avatars = contact.f_avatars
        if (!TextUtils.isEmpty(avatars)) {
            try {
                val jsonArray = JSONArray(avatars)
                if (jsonArray.length() > 0) {
                    // optJSONObject returns null when element 0 is not an object, and the safe
                    // call then gives a null URL, so the code falls through to the fallbacks.
                    val firstAvatar = jsonArray.optJSONObject(0)
                    val avatarUrl = firstAvatar?.optString("avatar")
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        return avatarUrl
                    }
                }
            } catch (e: JSONException) {
            }
        }
        var avatarUrl: String? = null
        // The cached contact is looked up even when f_avatar is present, but its value is used
        // only when f_avatar is empty.
        val friend = AppContactManager.getInstance().getAppContact(contact.f_userId)
        if (!TextUtils.isEmpty(contact.f_avatar)) {
            avatarUrl = contact.f_avatar
        } else if (friend != null) {
            avatarUrl = friend.f_avatar
        }
        return avatarUrl
    }

    private fun addFriend(activity: BaseActivity, userId: Long) {
        activity.showProgress()
        // Success only clears the progress indicator, with no toast and no list update. On failure
        // a null error message is shown as an empty toast.
        PersonCenterManager.requestFollow(
            userId,
            onSuccess = { activity.hideProgress() },
            onFailure = { error ->
                activity.hideProgress()
                TGTToast.showToast(error?.msg ?: "", android.widget.Toast.LENGTH_SHORT)
            }
        )
    }

    private fun confirmAddBlack(activity: BaseActivity, userId: Long) {
        // The request is made only when the user confirms. Cancelling leaves no progress indicator
        // showing.
        ConfirmDialogs.showDialog(
            activity,
            activity.getString(R.string.add_black_dialog_title),
            activity.getString(R.string.add_black_dialog_content),
            activity.getString(R.string.add_black_dialog_confirm),
            activity.getString(R.string.add_black_dialog_cancel),
            leftClick = { _ ->
                activity.showProgress()
                PersonCenterManager.checkFollow(
                    userId,
                    { activity.hideProgress() },
                    { error ->
                        activity.hideProgress()
                        TGTToast.showToast(error?.msg ?: "", android.widget.Toast.LENGTH_SHORT)
                    }
                )
            }
        )
    }

    private fun removeFan(activity: BaseActivity, userId: Long, onRemoved: Runnable) {
        activity.showProgress()
        // onRemoved runs only on success, after the progress indicator is hidden and the success
        // toast is shown. A failure leaves the caller's list untouched.
        PersonCenterManager.removeFan(
            userId,
            { _ ->
                activity.hideProgress()
                TGTToast.showToast(activity.getString(R.string.fan_menu_remove_fan_success), android.widget.Toast.LENGTH_SHORT)
                onRemoved.run()
            },
            { error ->
                activity.hideProgress()
                TGTToast.showToast(error?.msg ?: "", android.widget.Toast.LENGTH_SHORT)
            }
        )
    }

    private fun unfollow(activity: BaseActivity, userId: Long) {
        activity.showProgress()
        // Unlike fan removal, a successful unfollow does not notify the caller, so the list entry
        // stays as it is.
        PersonCenterManager.delFriend(
            userId,
            { _ ->
                activity.hideProgress()
                TGTToast.showToast(activity.getString(R.string.fan_menu_unfollow_success), android.widget.Toast.LENGTH_SHORT)
            },
            { error ->
                activity.hideProgress()
                TGTToast.showToast(error?.msg ?: "", android.widget.Toast.LENGTH_SHORT)
            }
        )
    }
}
