/*
 * Builds and handles the profile page's overflow menu. showMoreMenu parses the config's menuList
 * as a JSON array. showMenuDialog turns each object's first key into a numeric item type and its
 * value into the label, hiding some types depending on the friendship record. A tap passes that
 * type to handleMenuItem. handleMenuItem opens remark or report screens, or sends a follow-check
 * or friend-delete request that posts a FriendShipChange event and toggles the host's progress
 * indicator.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.tencent.bible.router.ui.UiRouter
import com.tencent.common.util.StringUtil
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.StringRes
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.dialog.MenuItem
import com.tencent.gamehelper.dialog.CommonBottomDialog
import com.tencent.gamehelper.dialog.ConfirmDialogs
import com.tencent.gamehelper.dialog.OnItemClickListener
import com.tencent.gamehelper.dialog.OptionDialogHelper
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.AppFriendShipManager
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.main.ReportActivity
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONArray
import org.json.JSONException

object PersonCenterMoreMenuHelper {
    fun showMoreMenu(mContext: Context, homePageInfo: HomepageConfig?) {
        // A null config shows nothing; malformed menuList JSON is logged and likewise shows no
        // dialog.
        homePageInfo ?: return
        val menuArray = try {
            JSONArray(homePageInfo.menuList)
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        showMenuDialog(mContext, menuArray, homePageInfo.userId, homePageInfo.noMixId, OptionDialogHelper.OnOptionSelectedListener { itemId ->
            handleMenuItem(mContext, homePageInfo, itemId)
        })
    }

    private fun showMenuDialog(
        context: Context,
        array: JSONArray?,
        userId: Long,
        noMixId: Long,
        listener: OptionDialogHelper.OnOptionSelectedListener?
    ) {
        if (array == null) {
            return
        }
        val accountId = AccountManager.getUserIdAsLong()
        val dialog = CommonBottomDialog(context)
        // The relation to the signed-in account is looked up by userId first, then by noMixId if
        // that returns null.
        var friendShip = AppFriendShipManager.getInstance().getShip(userId, accountId)
        if (friendShip == null) {
            friendShip = AppFriendShipManager.getInstance().getShip(noMixId, accountId)
        }
        for (index in 0 until array.length()) {
            // Non-object entries are skipped. Each entry is read as a single-key object such as
            // {"3": "label"}: only the first key is used, and an empty object adds no item.
            val `object` = array.optJSONObject(index) ?: continue
            val item = MenuItem("")
            val keys = `object`.keys()
            if (keys.hasNext()) {
                val id = keys.next()
                val type = StringUtil.parseIntOrZero(id)
                // Type 2 is hidden only when a relation exists with f_type 2; with no relation it
                // is still shown.
                if (type == 2 && friendShip?.f_type == 2) {
                    continue
                }
                // Type 3 is shown only when a relation exists and its f_type is neither 1 nor 2.
                // For example, f_type 0 keeps it, while a missing relation drops it.
                if (type == 3) {
                    if (friendShip == null || friendShip.f_type == 1 || friendShip.f_type == 2) {
                        continue
                    }
                }
                val name = `object`.optString(id)
                item.name = name
                // The callback receives the parsed type, not the list index, so ids stay tied to
                // config keys even when earlier entries are skipped.
                item.listener = OnItemClickListener { _: View, _: MenuItem ->
                    listener?.onOptionSelected(type)
                }
                dialog.addItem(item)
            }
        }
        // Only in a switchable environment, two extra entries open the homepage for the same
        // userId, one through UiRouter and one through the Flutter router.
        if (EnvironmentManager.isSwitchable()) {
            dialog.addSimpleItem("跳转到老版到个人中心", OnItemClickListener { _: View, _: MenuItem ->
                val url = "homepage?userId=$userId"
                UiRouter.open(context, url)
            })
            dialog.addSimpleItem("跳转到Flutter版个人中心", OnItemClickListener { view: View, _: MenuItem ->
                FlutterSchemeRouter.openFlutterPage(view.context, "personCenter?userId=$userId")
            })
        }
        dialog.show()
    }

    // itemId is the numeric key of the selected entry in the menu config
    private fun handleMenuItem(
        context: Context,
        homePageInfo: HomepageConfig,
        itemId: Int
    ) {
        // Ids with no branch fall through and do nothing.
        when (itemId) {
            1 -> {
                RemarkActivity.start(context, homePageInfo.userId)
                StatsReporter.reportEventWithModId(560, 22803)
            }
            2 -> {
                // The follow-check request runs only after the user confirms; cancelling just
                // closes the dialog.
                ConfirmDialogs.showDialog(context, "提示", context.resources.getString(StringRes.moreMenuConfirmContent), "取消", "确定", rightClick = { _: View ->
                    (context as? BaseActivity)?.showProgress()
                    PersonCenterManager.checkFollow(homePageInfo.userId, { friendReply: PersonCenterManager.UserRelationResult? ->
                        val notify = FriendShipChange(0, homePageInfo.userId, friendReply?.canAdd, friendReply?.canChat)
                        // The first argument is 0 here and 3 after a delete. canAdd and canChat
                        // are null when the reply is null.
                        EventCenter.getInstance().postObjectByType(notify)
                        (context as? BaseActivity)?.hideProgress()
                    }) { error: ErrorInfo? ->
                        (context as? BaseActivity)?.hideProgress()
                        // A null error message shows an empty toast.
                        val message = error?.msg
                        TGTToast.showToast(message ?: "", 0)
                    }
                })
                // Reported as soon as the dialog is shown, whether or not the user confirms.
                StatsReporter.reportEventWithModId(560, 22802)
            }
            3 -> {
                (context as? BaseActivity)?.showProgress()
                // Unlike type 2, the delete request is sent at once with no confirm dialog.
                PersonCenterManager.delFriend(homePageInfo.userId, { friendReply: PersonCenterManager.UserRelationResult? ->
                    val notify = FriendShipChange(3, homePageInfo.userId, friendReply?.canAdd, friendReply?.canChat)
                    EventCenter.getInstance().postObjectByType(notify)
                    (context as? BaseActivity)?.hideProgress()
                }) { error: ErrorInfo? ->
                    (context as? BaseActivity)?.hideProgress()
                    val message = error?.msg
                    TGTToast.showToast(message ?: "", 0)
                }
            }
            4 -> {
                // The report needs the cached contact's nickname. If the contact isn't cached,
                // nothing opens, though the stat below is still reported.
                val userInfo = AppContactManager.getInstance().getAppContact(homePageInfo.userId)
                StatsReporter.reportEventWithModId(560, 22801)
                if (userInfo != null) {
                    ReportActivity.start(context, "" + homePageInfo.userId, 2, userInfo.f_nickname)
                }
            }
            5 -> {
                val appContact = AppContactManager.getInstance().getAppContact(homePageInfo.userId)
                if (appContact != null) {
                    var key: String? = null
                    // Only the first array element's "avatar" field becomes the report key. Empty,
                    // malformed or non-object JSON leaves the key null, and the report still
                    // opens.
                    val fAvatars = appContact.f_avatars
                    if (!TextUtils.isEmpty(fAvatars)) {
                        try {
                            val arrayjson = JSONArray(fAvatars)
                            if (arrayjson.length() > 0) {
                                val obj = arrayjson.optJSONObject(0)
                                if (obj != null) {
                                    key = obj.optString("avatar")
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    Log.d("PersonCenterMoreMenu", "reportIcon:" + homePageInfo.userId + ", key:" + key)
                    ReportActivity.start(context, "" + homePageInfo.userId, 1, key)
                }
            }
            6 -> {
                val userInfo = AppContactManager.getInstance().getAppContact(homePageInfo.userId)
                if (userInfo != null) {
                    // The literal string "null" counts as a missing signature, so a toast is shown
                    // instead of the report.
                    if (TextUtils.isEmpty(userInfo.f_signature) || "null" == userInfo.f_signature) {
                        TGTToast.showToast(AppContextHolder.getContext(), "TA还没有签名")
                        return
                    }
                    ReportActivity.start(context, "" + homePageInfo.userId, 9, userInfo.f_signature)
                }
            }
            7 -> {
                // Passes the user id as both target and content and needs no cached contact, so
                // this report always opens.
                ReportActivity.start(context, "" + homePageInfo.userId, 8, "" + homePageInfo.userId)
            }
        }
    }
}
